package devoption;

/** An environment choice that is filled in step by step. */
public class EnvOptionBuilder extends EnvOption {

    public EnvOptionBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public EnvOptionBuilder setValue(String value) {
        this.value = value;
        return this;
    }
}
