package kmpupload

/**
 * The host's helper for the files the search page uploads, registered with the ServiceLocator at start-up. The shared code asks it nothing yet, so it declares no members.
 */
interface SearchFileUploadHelper
