package securitydialog

/**
 * A page that can cover itself with the security dialog (shown when content fails the security
 * check).
 */
interface SecurityDialogHost {
    fun showSecurityDialog()
}
