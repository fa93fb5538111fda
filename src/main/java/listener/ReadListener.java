package listener;

/** A reader event: the function that happened (font changed, skin changed ...). */
public class ReadListener {
    private String function;

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }
}
