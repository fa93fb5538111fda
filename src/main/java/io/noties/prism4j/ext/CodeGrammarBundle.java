// Bundle declaration for prism4j-bundler (annotation processor io.noties:prism4j-bundler:2.0.0):
// it generates GrammarLocatorDef in this package, the grammar locator used for code highlighting.
package io.noties.prism4j.ext;

import io.noties.prism4j.annotations.PrismBundle;

@PrismBundle(includeAll = true, grammarLocatorClassName = ".GrammarLocatorDef")
final class CodeGrammarBundle {
}
