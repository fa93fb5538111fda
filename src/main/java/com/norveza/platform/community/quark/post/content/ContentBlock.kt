package com.norveza.platform.community.quark.post.content

/**
 * One block of a post's detail body: a run of text ([CompositeContent]) or a single image
 * ([ImageElement]). The detail adapters give each block its own row.
 */
abstract class ContentBlock
