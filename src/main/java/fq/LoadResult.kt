package fq

/**
 * The result of the step before a private image request (the load that hands its result on to
 * app.image.request.PrivateImageRequestFunction). Its only user casts to it and passes it on, so
 * it carries no members of its own yet.
 */
open class LoadResult
