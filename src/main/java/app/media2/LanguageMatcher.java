package app.media2;

import app.media.ChainedComparator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class LanguageMatcher {
    public static final Object aliases;

    static {
        // Each base tag maps to every code a voice may report for that language, e.g. he, iw or
        // heb.
        aliases = F4.v_2.b0(new E4.e_2[]{
            new E4.e_2("he", F4.i_2.w0(new String[]{"he", "iw", "heb"})),
            new E4.e_2("nb", F4.i_2.w0(new String[]{"nb", "no", "nob", "nor"})),
            new E4.e_2("zh", F4.i_2.w0(new String[]{"zh", "cmn", "zho", "chi"}))
        });
    }
    
    public static VoiceFacts selectBestMatch(String wantedTag, ArrayList candidates) {
        S4.g_2.e(wantedTag, "tag");
        // Splits on '-' or '_', so "en-US" and "en_US" both give language en and country US.
        List parts = X4.l_2.a0(wantedTag, new char[]{'-', '_'});
        String lowercase = ((String) parts.get(0)).toLowerCase(Locale.ROOT);
        S4.g_2.d(lowercase, "toLowerCase(...)");
        
        String wantedCountry = null;
        if (1 < parts.size()) {
            String country = (String) parts.get(1);
            wantedCountry = country;
        }
        String uppercase = wantedCountry;
        if (wantedCountry != null) {
            uppercase = wantedCountry.toUpperCase(Locale.ROOT);
            S4.g_2.d(uppercase, "toUpperCase(...)");
        }
        
        Set aliasSet = (Set) ((Map) aliases).get(lowercase);
        Set languages = aliasSet;
        if (aliasSet == null) {
            // Without an alias entry, the tag and its three-letter ISO code are accepted, e.g.
            // "fr" and "fra".
            languages = F4.i_2.w0(new String[]{lowercase, Locale.forLanguageTag(lowercase).getISO3Language()});
        }
        
        ArrayList arrayList = new ArrayList();
        for (Object candidate : candidates) {
            // Voices that need the network or are not installed are never chosen.
            if (!((VoiceFacts) candidate).networkRequired && !((VoiceFacts) candidate).notInstalled) {
                arrayList.add(candidate);
            }
        }
        
        ArrayList arrayList2 = new ArrayList();
        for (Object candidate : arrayList) {
            VoiceFacts voiceFacts = (VoiceFacts) candidate;
            String lowercase2 = voiceFacts.language.toLowerCase(Locale.ROOT);
            S4.g_2.d(lowercase2, "toLowerCase(...)");
            
            if (!languages.contains(lowercase2)) {
                continue;
            }
            arrayList2.add(candidate);
        }
        
        ArrayList arrayList3 = new ArrayList();
        for (Object candidate : arrayList2) {
            VoiceFacts voiceFacts = (VoiceFacts) candidate;
            // A tag with no country part accepts every country.
            if (uppercase != null) {
                String upperCase = voiceFacts.country.toUpperCase(Locale.ROOT);
                S4.g_2.d(upperCase, "toUpperCase(...)");
                if (!upperCase.equals(uppercase)) {
                    continue;
                }
            }
            arrayList3.add(candidate);
        }
        // The order is built from ChainedComparator wrappers around PriorityComparator.
        return (VoiceFacts) F4.k_2.u0(F4.k_2.C0(arrayList3, new ChainedComparator(2, new ChainedComparator(1, new PriorityComparator()))));
    }
}
