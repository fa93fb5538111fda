/*
 * Hooks into markdown parser setup by registering ExtraRenderers' node renderer on the builder;
 * only extend is overridden here.
 */
package markdown2;

import markdown.ext.RendererExtension;
import markdown.parser.Parser;
import markdown.render.ExtraRenderers;

/**
 * Parser extension that registers the extra node renderer.
 */
public class MarkdownExtension implements Parser.ParserExtension, RendererExtension {

    public MarkdownExtension() {
    }

    @Override
    public void extend(Parser.ParserBuilder parserBuilder) {
        parserBuilder.addNodeRenderer(new ExtraRenderers.NodeRenderer());
    }

}
