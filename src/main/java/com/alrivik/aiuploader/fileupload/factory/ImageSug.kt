package com.alrivik.aiuploader.fileupload.factory

/** The suggestions offered for an uploaded image or file: the queries a user may send about it. */
class ImageSug(val items: List<ImageSugItem?>?)
