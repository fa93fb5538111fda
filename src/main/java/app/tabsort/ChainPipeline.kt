/*
 * Passes one value through converters in the order they were added, each converter receiving the
 * previous one's accepted output; of and addChains append to and return the same pipeline.
 */
package app.tabsort

import result.Result2

class ChainPipeline<T> {

    companion object Builder {
        fun <T> of(vararg chains: Converter<T>): ChainPipeline<T> {
            return ChainPipeline<T>().addChains(*chains)
        }
    }

    private val chains: MutableList<Converter<T>> = arrayListOf()


    fun addChains(vararg chains: Converter<T>): ChainPipeline<T> {
        this.chains.addAll(chains)
        return this
    }

    fun process(t: T): T {
        var input = t
        chains.forEach {
            var tmpT = it.wrap(input)
            val value = tmpT.data
            // 失败的结果或空值不替换当前输入
            if (tmpT.value !is Result2.Failure && value != null) input = value
        }
        return input
    }
}
