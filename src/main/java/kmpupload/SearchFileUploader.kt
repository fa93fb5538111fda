package kmpupload

/**
 * The host's uploader of the files the search page sends, registered with the ServiceLocator at start-up. The shared code asks it nothing yet, so it declares no members.
 */
interface SearchFileUploader
