package com.alrivik.aiuploader.fileupload.factory

/** The service that makes the file uploaders of the chat input; registered under this type. */
interface FileUploaderFactory
