/*
 * Builds a character trie from a word list, then measures how far a text matches it from a given
 * position. Each node is a map from Character to child node. Each non-root node also has an
 * "isEnd" entry that is "1" where an inserted word stops and "0" otherwise.
 */
package tornevel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class BadWordTrie {
    public Map root = null;

    public BadWordTrie(String[] words) {
        this.root = buildTrie(words);
    }

    /**
     * Duplicates are merged before insertion. If words is null, the loop throws, the exception is
     * printed and root stays null.
     */
    private Map buildTrie(String[] words) {
        try {
            Set uniqueWords = new HashSet();
            for (Object word : words) {
                uniqueWords.add(word);
            }
            insertWords(uniqueWords);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.root;
    }

    private void insertWords(Set<String> words) {
        this.root = new HashMap(words.size());
        for (String word : words) {
            Map node = this.root;
            for (int i = 0; i < word.length(); i++) {
                char ch = word.charAt(i);
                Map child;
                if (node.get(Character.valueOf(ch)) != null) {
                    child = (Map) node.get(Character.valueOf(ch));
                } else {
                    child = new HashMap();
                    child.put("isEnd", "0");
                    node.put(Character.valueOf(ch), child);
                }
                node = child;
                if (i == word.length() - 1) {
                    node.put("isEnd", "1");
                }
            }
        }
    }

    /**
     * Concatenates times copies of s, so repeat("*", 3) gives "***"; a times of 1 or less still
     * returns one copy.
     */
    static String repeat(String s, int times) {
        String tmp = s;
        for (int i = 1; i < times; i++) {
            tmp += s;
        }
        return tmp;
    }

    /**
     * Follows children from start as long as characters match, counting steps. It returns the
     * count only if it is at least 2 and some node on the path ended a word. With only "ab"
     * inserted, "abx" walks 'a' and 'b', stops at 'x' and returns 2, while "a" returns 0.
     */
    public final int matchLength(String text, int start) {
        Map node = this.root;
        boolean isEnd = false;
        int length = 0;
        while (start < text.length()) {
            node = (Map) node.get(Character.valueOf(text.charAt(start)));
            if (node == null) {
                break;
            }
            length++;
            if ("1".equals(node.get("isEnd"))) {
                isEnd = true;
            }
            start++;
        }
        return (length < 2 || !isEnd) ? 0 : length;
    }
}
