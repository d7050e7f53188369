package tornevel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Character trie. Each node maps a Character to its child node and also holds an "isEnd" key, set
 * to "1" where a word ends and "0" otherwise.
 */
public final class BadWordTrie {
    public Map root = null;

    public BadWordTrie(String[] strArr) {
        this.root = buildTrie(strArr);
    }

    /**
     * Duplicate words collapse in the set before insertion. A null array throws inside the try, so
     * root stays null.
     */
    private Map buildTrie(String[] strArr) {
        try {
            Set hashSet = new HashSet();
            for (Object add : strArr) {
                hashSet.add(add);
            }
            insertWords(hashSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.root;
    }

    private void insertWords(Set<String> set) {
        this.root = new HashMap(set.size());
        for (String str : set) {
            Map map = this.root;
            for (int i = 0; i < str.length(); i++) {
                char charAt = str.charAt(i);
                Map map2;
                if (map.get(Character.valueOf(charAt)) != null) {
                    map2 = (Map) map.get(Character.valueOf(charAt));
                } else {
                    map2 = new HashMap();
                    map2.put("isEnd", "0");
                    map.put(Character.valueOf(charAt), map2);
                }
                map = map2;
                // The end mark is set after stepping into the node. So a word that is a prefix of
                // another, such as "babi" inside "babik", still marks its own last node.
                if (i == str.length() - 1) {
                    map.put("isEnd", "1");
                }
            }
        }
    }

    /**
     * Joins times copies of s. A times of 0 or 1 returns s itself.
     */
    static String repeat(String s, int times) {
        String tmp = s;
        for (int i = 1; i < times; i++) {
            tmp += s;
        }
        return tmp;
    }

    /**
     * Walks from start as far as the trie allows. It returns the whole walked length, not the
     * length at the last word end. For example, "babik!" gives 5. It returns 0 when fewer than two
     * characters matched or no word ended on the path.
     */
    public final int matchLength(String str, int start) {
        Map map = this.root;
        boolean isEnd = false;
        int length = 0;
        while (start < str.length()) {
            map = (Map) map.get(Character.valueOf(str.charAt(start)));
            if (map == null) {
                break;
            }
            length++;
            if ("1".equals(map.get("isEnd"))) {
                isEnd = true;
            }
            start++;
        }
        return (length < 2 || !isEnd) ? 0 : length;
    }
}
