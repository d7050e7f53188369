/*
 * Masks listed words in a string with the same number of asterisks. A trie built once from the
 * static list finds matches while scanning left to right. Each distinct matched text is then
 * replaced everywhere in the string.
 */
package tornevel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ProfanityFilter {
    private static String[] badWords = new String[]{
                                "anjing", "anjink", "njing", "njink",
            "bangsat", "bangsad", "bangke",
            "bajingan", "kontol", "qontol", "pler",
            "peler", "meki", "memek", "memeq", "puki", "pukimai",
            "ngentot", "ngentod", "ngehe",
            "kupret", "babik", "babi",
            "monyet", "monyed", "kampret", "kampred", "asu",
            "assu", "asyu",
            "titit", "titid",
            "tittit", "tittid", "tete", "tetek", "teteq",
            "fuck", "fuq", "shit",
            "bastard", "asshole", "vagina", "penis", "cunt",
            "dick", "tits",
            "perek", "pecun", "pereq", "jablay", "jablai",
            "maho", "homo",
            "lesbi", "idiot", "goblok", "gobloq", "bego",
            "begok", "tolol",
            "kunyuk", "geblek", "gelo", "sinting", "keparat",
            "sompret", "sompred",
            "brengsek", "sialan", "ngewe", "toket", "toked",
            "meqi", "blowjob",
            "sex", "seks", "ngentit", "ngentid",
            "bullshit", "fucker", "fucking", "lonte", "pepek",
            "tai", "tahi", "tahi", "taik",
            "jancuk", "jancok", "peju", "pejuh",
            "kampang", "pantat", "pantad", "biji", "bijik",
            "bijiq", "ngaceng",
            "konak", "konaq", "itil", "ithil",
            "dongo", "dongok", "kodok", "kupret",
            "entot", "entod", "ntot", "ntod",
            "ketek", "keteq", "babu", "coli", "nyoli",
            "meqi"
    };
    /**
     * Built when the class loads. The trie builder merges duplicate entries in the list.
     */
    private static BadWordTrie trie = new BadWordTrie(badWords);

    public static String mask(String source) {
        BadWordTrie badWordTrie = trie;
        Set<String> sensitiveWordSet = new HashSet<>();
        int len = source.length();
        // After a match, i moves to the match's last character, so the scan resumes just past it
        // and matches never overlap.
        for (int i = 0; i < len; i++) {
            int begin = i;
            int length = badWordTrie.matchLength(source, begin);
            if (length > 0) {
                int end = begin + length;
                sensitiveWordSet.add(source.substring(begin, end));
                // A four-character match at index 1 gives end 5 and i 4, and the loop's increment
                // then resumes at 5.
                i = end - 1;
            }
        }
        Iterator<String> iterator = sensitiveWordSet.iterator();
        String result = source;
        StringBuilder buffer = new StringBuilder();

        while (iterator.hasNext()) {
            String sensitiveWord = iterator.next();
            buffer.append(sensitiveWord);
            // Every occurrence of the word in result becomes asterisks, including occurrences the
            // scan skipped.
            result = result.replaceAll(sensitiveWord, BadWordTrie.repeat("*", sensitiveWord.length()));
            // buffer collects the matched words. Once their combined length exceeds the source's
            // length, the unmasked source is returned.
            if (buffer.toString().length() > source.length()) {
                return source;
            }
        }
        return result;
    }
}
