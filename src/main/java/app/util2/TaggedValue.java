/*
 * Holds a text and an int code, both set by the constructor and read only through getters.
 */
package app.util2;

public class TaggedValue {
  private String text;
  private int code;

  public TaggedValue(String s, int i) {
    this.code = i;
    this.text = s;
  }

  public int getCode() {
    return this.code;
  }

  public String getText() {
    return this.text;
  }
}
