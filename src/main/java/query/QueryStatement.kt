/*
 * Wraps a fixed query string as a BindableQuery whose bind leaves the statement untouched.
 */
package query

class QueryStatement(private val query: String) : BindableQuery {
    override fun getQuery(): String {
        return query
    }

    override fun bind(statement: Statement) {}
}
