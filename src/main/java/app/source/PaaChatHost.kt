package app.source

/**
 * A chat host serving the PAA of one biz: the alg provider binds its main biz to it when made. The
 * start hands the host over as [PaaConfig]'s bridge; a bridge that is no chat host binds nothing.
 */
interface PaaChatHost {
    fun bind(mainBizId: String)
}
