package com.bririlin.kmp_ai_studio.video.generator

import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate

/**
 * Puts a video template's materials where generation can use them: the PAG files, the slot images
 * and the produced videos of a [MivoViaTemplate], and picked local files ([MaterialItem]), which
 * come back with their material id and urls. Each call reports once through its completion.
 * Registered with the service locator at start-up.
 */
interface MaterialUploader {
    fun uploadPagMaterial(material: MivoViaTemplate.PagMaterial, completion: (Result<Unit>) -> Unit)

    fun uploadImage(image: MivoViaTemplate.Image, completion: (Result<Unit>) -> Unit)

    fun uploadMaterialItem(image: MaterialItem, completion: (Result<MaterialItem>) -> Unit)

    fun uploadVideo(video: MivoViaTemplate.Video, completion: (Result<Unit>) -> Unit)

    fun uploadPagMaterialAsync(material: MivoViaTemplate.PagMaterial, completion: (Result<Unit>) -> Unit)
}
