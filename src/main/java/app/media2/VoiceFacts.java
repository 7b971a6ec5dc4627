package app.media2;

/** What read aloud needs to know of one text-to-speech voice to pick it for a language tag. */
public final class VoiceFacts {
    public final String name;
    public final String language;
    public final String country;
    public final boolean networkRequired;
    public final boolean notInstalled;
    public final int quality;
    public final int latency;

    public VoiceFacts(String name, String language, String country, boolean networkRequired, boolean notInstalled, int quality, int latency) {
        this.name = name;
        this.language = language;
        this.country = country;
        this.networkRequired = networkRequired;
        this.notInstalled = notInstalled;
        this.quality = quality;
        this.latency = latency;
    }
}
