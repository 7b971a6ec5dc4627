package app.media2

/**
 * The kind of a shown line, named by its wire code (argument 5 of a "show" line): text, photo,
 * video, voice message, file, reaction, group event. Only [t] carries its text into a notice.
 */
enum class ShowKind(val code: String) {
    t("t"),
    m("m"),
    v("v"),
    p("p"),
    f("f"),
    r("r"),
    g("g"),
}
