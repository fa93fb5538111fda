/*
 * Static helpers that read a CMS parameter through CMSService and return it as a String, Int,
 * Float or Long, falling back to the caller's default. Each helper skips the lookup for an empty
 * resCode. Each also passes an empty default to CMSService, so a missing value and an empty one
 * both end in defaultValue.
 */
package com.bririlin.kmp.base.cms

/*
* CMS 接口轻量化封装类，
* 为了满足基础模块只需要依赖该类即可获取CMS透传参数的诉求
* */
class CMSServiceUtil {
    companion object {
        /*
        * 根据参数ID，获取参数对应的的配置值
        * */
        fun getParam(resCode: String, defaultValue: String = "") : String {
            var data : String = defaultValue
            if(resCode.isNotEmpty()) {
                // Passing "" here lets a null or empty config fall back to this method's
                // defaultValue.
                val config = CMSService.getParamConfig(resCode, "")
                if (!config.isNullOrEmpty()) {
                    data = config
                }
            }
            return data
        }
        /*
        * 获取int类型的参数，用例同getParam
        * */
        fun getParamInt(resCode: String, defaultValue: Int = 0) : Int {
            var result = defaultValue
            if (resCode.isNotEmpty()) {
                val data = CMSService.getParamConfig(resCode, "")
                if(data != null) {
                    // runCatching swallows the parse failure from empty or non-numeric text such
                    // as "1.5" or " 3", leaving result at defaultValue.
                    runCatching {
                        result = data.toInt()
                    }
                }
            }
            return result
        }
        /*
        * 获取float类型的参数，用例同getParam
        * */
        fun getParamFloat(resCode: String, defaultValue: Float = 0.0f) : Float {
            var result = defaultValue
            if (resCode.isNotEmpty()) {
                val data = CMSService.getParamConfig(resCode, "")
                if(data != null) {
                    // toFloat also accepts forms such as "1e3" or "NaN"; unparsable text leaves
                    // the default.
                    runCatching {
                        result = data.toFloat()
                    }
                }
            }
            return result
        }
        /*
        * 获取long类型的参数，用例同getParam
        * */
        fun getParamLong(resCode: String, defaultValue: Long = 0) : Long {
            var result = defaultValue
            if (resCode.isNotEmpty()) {
                val data = CMSService.getParamConfig(resCode, "")
                if(data != null) {
                    runCatching {
                        // Text beyond the Long range, e.g. "9223372036854775808", fails to parse
                        // and keeps the default instead of wrapping.
                        result = data.toLong()
                    }
                }
            }
            return result
        }
    }
}
