/*
 * Picks the best usable voice for a language tag. The tag's language is widened through a small
 * alias table or its three-letter ISO code, and together with the optional country it narrows the
 * candidate list. That list is sorted by a chained comparator ending in quality order, and the
 * first entry is returned, or null when nothing is left.
 */
package app.media2;

import app.media.ChainedComparator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public abstract class LanguageMatcher {
    /**
     * Maps a lowercase language code to every code counted as the same language, covering codes
     * that have older or three-letter forms.
     */
    public static final Object aliases;

    static {
        aliases = MapsKt.mapOf(new Pair[]{
            new Pair("he", ArraysKt.toSet(new String[]{"he", "iw", "heb"})),
            new Pair("nb", ArraysKt.toSet(new String[]{"nb", "no", "nob", "nor"})),
            new Pair("zh", ArraysKt.toSet(new String[]{"zh", "cmn", "zho", "chi"}))
        });
    }
    
    public static VoiceFacts selectBestMatch(String wantedTag, ArrayList candidates) {
        Intrinsics.checkNotNullParameter(wantedTag, "tag");
        // Example: 'nb-NO' splits into 'nb' and 'NO'; underscores split the same way, so 'nb_no'
        // gives language 'nb' and country 'NO' after case folding.
        List parts = StringsKt.split(wantedTag, new char[]{'-', '_'}, false, 0);
        String lowercase = ((String) parts.get(0)).toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowercase, "toLowerCase(...)");
        
        String wantedCountry = null;
        if (1 < parts.size()) {
            String country = (String) parts.get(1);
            wantedCountry = country;
        }
        String uppercase = wantedCountry;
        if (wantedCountry != null) {
            uppercase = wantedCountry.toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(uppercase, "toUpperCase(...)");
        }
        
        Set aliasSet = (Set) ((Map) aliases).get(lowercase);
        Set languages = aliasSet;
        if (aliasSet == null) {
            // Without an alias entry the set holds the code and its three-letter ISO form, for
            // example 'pt' gives {'pt', 'por'}.
            languages = ArraysKt.toSet(new String[]{lowercase, Locale.forLanguageTag(lowercase).getISO3Language()});
        }
        
        ArrayList arrayList = new ArrayList();
        for (Object candidate : candidates) {
            // Voices flagged as needing the network or not installed are dropped before any
            // language test.
            if (!((VoiceFacts) candidate).networkRequired && !((VoiceFacts) candidate).notInstalled) {
                arrayList.add(candidate);
            }
        }
        
        ArrayList arrayList2 = new ArrayList();
        for (Object candidate : arrayList) {
            VoiceFacts voiceFacts = (VoiceFacts) candidate;
            String lowercase2 = voiceFacts.language.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowercase2, "toLowerCase(...)");
            
            if (!languages.contains(lowercase2)) {
                continue;
            }
            arrayList2.add(candidate);
        }
        
        ArrayList arrayList3 = new ArrayList();
        for (Object candidate : arrayList2) {
            VoiceFacts voiceFacts = (VoiceFacts) candidate;
            // With no country in the tag, every language match is kept.
            if (uppercase != null) {
                String upperCase = voiceFacts.country.toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                if (!upperCase.equals(uppercase)) {
                    continue;
                }
            }
            arrayList3.add(candidate);
        }
        // The innermost comparator, PriorityComparator, puts higher quality first.
        return (VoiceFacts) CollectionsKt.firstOrNull(CollectionsKt.sortedWith(arrayList3, new ChainedComparator(2, new ChainedComparator(1, new PriorityComparator()))));
    }
}
