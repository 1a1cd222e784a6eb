/*
 * Maps paragraph-comment attitude label ids to their names and icons through the parallel arrays
 * IDS, NAMES and ICONS, matched by position through indexOf. A process-wide disabled set, filled
 * by disable, removes a label from isValid and getLabels without touching the arrays, and nothing
 * here removes a label from it again. computeLabel picks the label a paragraph shows from
 * per-label counts laid out in the same order as IDS.
 */
package attitude;

import android.util.Pair;

import com.dralaro.reader.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 段评态度标签：槽点(1)、想唠(2)、点赞(4)。发表段评时可选一个；段评数量里按 KEYS 分别计数。
 */
public class AttitudeHelper {
    /**
     * IDS, KEYS, NAMES and ICONS are parallel: index i of each describes the same label, so they
     * must keep the same length and order.
     */
    public static final int[] IDS = {1, 2, 4};
    public static final String[] KEYS = {"cao", "geng", "zan"};
    private static final String[] NAMES = {"槽点", "想唠", "点赞"};
    private static final int[] ICONS = {R.drawable.icon_menu_cao, R.drawable.icon_menu_geng, R.drawable.icon_menu_zan};
    // 服务端回复标签不可用(6009)后不再提供
    private static final Set<Integer> disabled = new HashSet<>();

    /**
     * Linear search over IDS; an id not in it gives -1, which the callers turn into "" or 0.
     */
    private static int indexOf(int label) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == label) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isValid(int label) {
        return indexOf(label) >= 0 && !disabled.contains(label);
    }

    public static String getLabelName(int label) {
        int index = indexOf(label);
        return index < 0 ? "" : NAMES[index];
    }

    /** 标签图标，未知标签为 0。 */
    public static int getIcon(int label) {
        int index = indexOf(label);
        return index < 0 ? 0 : ICONS[index];
    }

    public static void disable(int label) {
        disabled.add(label);
    }

    /**
     * 可选标签：first 为标签 id，second 为图标。
     */
    @SuppressWarnings("unchecked")
    public static Pair<Integer, Integer>[] getLabels() {
        List<Pair<Integer, Integer>> labels = new ArrayList<>();
        for (int i = 0; i < IDS.length; i++) {
            if (!disabled.contains(IDS[i])) {
                labels.add(new Pair<>(IDS[i], ICONS[i]));
            }
        }
        // Converting with a zero-length array yields a raw Pair array, hence the unchecked
        // suppression on the method.
        return labels.toArray(new Pair[0]);
    }

    /**
     * 段落展示的标签：计数最多的标签，计数达到 totalLevel 才展示（否则 -1）；second 为该计数，用于排序。
     */
    public static Pair<Integer, Integer> computeLabel(int[] levelValues, int totalLevel) {
        // best starts at -1 so the first entry is always taken; a later one replaces it only when
        // strictly greater, so ties keep the earliest index. Example: levels {3, 5, 5} with
        // totalLevel 4 give best 1, count 5 ≥ 4, result (2, 5).
        int best = -1;
        for (int i = 0; i < levelValues.length; i++) {
            if (best < 0 || levelValues[i] > levelValues[best]) {
                best = i;
            }
        }
        // Only reached when levelValues is empty.
        if (best < 0) {
            return new Pair<>(-1, 0);
        }
        int count = levelValues[best];
        // A zero count never shows a label, even when totalLevel is 0 or below; the count is
        // returned either way for sorting.
        return new Pair<>(count > 0 && count >= totalLevel ? IDS[best] : -1, count);
    }
}
