/*
 * Parser that returns the received JSON object in its string form.
 */
package quark.rank;

import app.operation.ResponseParser;

import org.json.JSONObject;

public final class JsonStringConverter implements ResponseParser {
  @Override
  public final Object parse(JSONObject json) {
    return json.toString();
  }
}
