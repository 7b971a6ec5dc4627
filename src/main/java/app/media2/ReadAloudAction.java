/*
 * Built with the controller, a reply callback, the text chunks, a request id and a voice name,
 * then invoked with the TextToSpeech engine, which may be null. It reads and writes the
 * controller's shared state: the running job, the speech engine, audio focus, the event sink and
 * the noisy receiver. Every path that doesn't throw calls the reply exactly once and returns Unit.
 */
package app.media2;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import kotlin.Unit;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import app.speech.ReadAloudJob;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

// Starts one read-aloud job on the arrived engine: stops a job still playing, looks up the
// voice matching the requested one, takes audio focus and queues every text chunk. The reply
// gets "noEngine", "noVoice" or "engine" on refusal, or ok once all chunks are queued.
public final class ReadAloudAction implements Function1 {

    /**
     * Its job field marks a read-aloud in progress, and this action replaces it.
     */
    public final ReadAloudController session;

    public final MapCallback reply;

    public final List texts;

    /**
     * Used as the new job's id and as the prefix of every chunk's utterance id.
     */
    public final int requestId;

    public final String voiceName;

    public ReadAloudAction(ReadAloudController readAloudController, MapCallback mapCallback,
                           List list, int i, String str) {
        this.session = readAloudController;
        this.reply = mapCallback;
        this.texts = list;
        this.requestId = i;
        this.voiceName = str;
    }

    @Override
    public final Object invoke(Object obj) {
        Voice chosen;
        TextToSpeech textToSpeech = (TextToSpeech) obj;
        final ReadAloudController readAloudController = this.session;
        ReadAloudJob running = readAloudController.job;
        AudioFocusManager audioFocusManager = readAloudController.audioFocus;
        // A job still playing is stopped and cancelled before the new one starts.
        if (running != null) {
            final TextToSpeech textToSpeech2 = readAloudController.speech;
            if (textToSpeech2 != null) {
                textToSpeech2.stop();
            }
            // The old job is cancelled before the engine is checked, so even a null engine ends it
            // before noEngine is answered.
            readAloudController.cancelJob(null, true);
        }
        final MapCallback mapCallback = this.reply;
        if (textToSpeech != null) {
            Iterable voices = textToSpeech.getVoices();
            if (voices == null) {
                // A null voice set is treated as empty, which leaves chosen null and answers
                // noVoice.
                voices = EmptySet.INSTANCE;
            }
            Iterator it = voices.iterator();
            Object element;
            // Walks the voices and stops at the first whose name equals the name of the best match
            // for voiceName. If the best match is null or no voice has its name, element ends up
            // null.
            while (true) {
                final boolean hasNext = it.hasNext();
                if (!hasNext) {
                    element = null;
                    break;
                } else {
                    element = it.next();
                    final Voice voice = (Voice) element;
                    final Object aliases = LanguageMatcher.aliases;
                    String name = voice.getName();
                    final Iterable voices2 = voices;
                    // The facts for all voices are rebuilt on every pass of the outer loop.
                    final ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(voices2, 10));
                    for (Voice voice2 : (Iterable<Voice>) voices2) {
                        final String string = voice2.getName();
                        final String language = voice2.getLocale().getLanguage();
                        final String country = voice2.getLocale().getCountry();
                        final boolean networkConnectionRequired = voice2.isNetworkConnectionRequired();
                        final Set<String> features = voice2.getFeatures();
                        // A voice counts as not installed when its feature set holds
                        // 'notInstalled'. A null feature set passes false.
                        list.add(new VoiceFacts(string, language, country, networkConnectionRequired, features != null && features.contains("notInstalled"),
                                voice2.getQuality(), voice2.getLatency()));
                    }
                    final VoiceFacts selectBestMatch = LanguageMatcher.selectBestMatch(this.voiceName, list);
                    if (Objects.equals(name, selectBestMatch != null ? selectBestMatch.name : null)) {
                        break;
                    }
                }
            }
            chosen = (Voice) element;
        } else {
            mapCallback.invoke(NotificationHelper.notOkResult("noEngine"));
            return Unit.INSTANCE;
        }
        // An empty text list also answers noVoice, before any voice is set.
        if (chosen != null && !this.texts.isEmpty()) {
            // A return of 0 is TextToSpeech.SUCCESS; any other return answers noVoice.
            if (textToSpeech.setVoice(chosen) == 0) {
                final Voice voice3 = textToSpeech.getVoice();
                // The engine's current voice is read back and must carry the chosen name;
                // otherwise the answer is noVoice.
                if (Objects.equals(voice3 != null ? voice3.getName() : null, chosen.getName())) {
                    // Audio focus is requested before any chunk is queued. If it is refused, no
                    // job is created and the answer is engine.
                    if (!audioFocusManager.requestFocus()) {
                        WakeNotifications.logWarn("ixmelio", "read aloud: audio focus refused");
                        mapCallback.invoke(NotificationHelper.notOkResult("engine"));
                        return Unit.INSTANCE;
                    }
                    final List iterable = this.texts;
                    final int size = iterable.size();
                    final int requestId = this.requestId;
                    // The job is set before queueing, with the request id and the chunk count.
                    readAloudController.job = new ReadAloudJob(requestId, size, 1);
                    int i = 0;
                    for (Object element2 : iterable) {
                        final int n = i;
                        i++;
                        final Bundle bundle = new Bundle();
                        // The first chunk uses QUEUE_FLUSH, dropping anything still queued, and
                        // the rest use QUEUE_ADD. Utterance ids are requestId:index; for example,
                        // request 7 with three chunks gives 7:0, 7:1 and 7:2.
                        if (textToSpeech.speak((String) element2,
                                n == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, bundle, requestId + ":" + n) != 0) {
                            // If the engine refuses any chunk, all speech is stopped, the job is
                            // cleared and focus is released, so chunks already queued don't play.
                            textToSpeech.stop();
                            readAloudController.job = null;
                            audioFocusManager.abandonFocus();
                            mapCallback.invoke(NotificationHelper.notOkResult("engine"));
                            return Unit.INSTANCE;
                        }
                    }
                    // The event sink gets true and the noisy receiver is enabled only after every
                    // chunk is queued.
                    readAloudController.eventSink.invoke(Boolean.TRUE);
                    readAloudController.setNoisyReceiver(true);
                    mapCallback.invoke(MapsKt.mapOf(new Pair("ok", Boolean.TRUE)));
                    return Unit.INSTANCE;
                }
            }
            mapCallback.invoke(NotificationHelper.notOkResult("noVoice"));
            return Unit.INSTANCE;
        }
        mapCallback.invoke(NotificationHelper.notOkResult("noVoice"));
        return Unit.INSTANCE;
    }
}
