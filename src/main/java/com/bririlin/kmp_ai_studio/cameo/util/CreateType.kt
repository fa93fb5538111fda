package com.bririlin.kmp_ai_studio.cameo.util

object CameoStrConst {

    object Create {

        /**
         * 创作类型
         */
        enum class CreateType {
            /**
             * 一键同款二创
             */
            DO_SAME_SECONDARY_CREATION,

            /**
             * 分镜二创
             */
            CAMEO_SECONDARY_CREATION,

            /**
             * 创作
             */
            CREATION,
        }
    }
}
