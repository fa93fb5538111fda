/*
 * Wraps a lambda as a back-click listener, running it on each click.
 */
package com.brarelor

class ActionCallback(
    private val action: () -> Unit
) : BrareLorMainViewController.OnBackClickListener {
    override fun onBackClick() {
        action()
    }
}
