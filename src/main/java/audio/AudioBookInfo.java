package audio;

/** The audio-book facts of a book: how often it was played and the producer's introduction. */
public class AudioBookInfo {

    private long playCount;
    private String cpIntro;

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public String getCpIntro() {
        return cpIntro;
    }

    public void setCpIntro(String cpIntro) {
        this.cpIntro = cpIntro;
    }
}
