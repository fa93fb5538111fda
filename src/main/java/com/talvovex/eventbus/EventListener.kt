package com.talvovex.eventbus

/**
 * A bus receiver that takes events of any type (e.g. the search keyword on the main bus); it tells
 * buses apart by the key it is called with.
 */
interface EventListener : EventSubscriber<Any?>
