/*
 * One shared singleton carries the picker's settings from where they are written to where they are
 * read. reset restores the defaults, so a new configuration should start with it. reset does not
 * touch the two listeners, so they keep whatever value was last set.
 */
package selection;

import com.dralaro.reader.matisse.MimeType;
import com.dralaro.reader.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.image.ImageLoader;
import media.CaptureStrategy;

/**
 * 选择器的本次配置（SelectionCreator 写入，MatisseActivity 读取）
 */
public final class SelectionSpec {
    /**
     * Created eagerly, so every getInstance call returns this same object.
     */
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public boolean showSingleMediaType;
    public boolean countable;
    public int maxSelectable;
    public float thumbnailScale;
    public boolean capture;
    public boolean showOriginalOption;
    /** 原图上限，单位 MB */
    public int maxImageSize;
    public boolean singleSelectMode;
    public boolean enabled;
    public boolean snapshotEnabled;
    public int defaultCollectionType;
    public ImageLoader imageEngine;
    /**
     * reset gives a new list, so no earlier selection carries over.
     */
    public List<Item> selectedItems = new ArrayList<>();
    public CaptureStrategy captureStrategy;
    public OnSelectedListener onSelectedListener;
    public OnCheckedListener onCheckStateListener;

    public interface OnSelectedListener {
        void onSelected(List<android.net.Uri> uriList, List<String> pathList);
    }

    public interface OnCheckedListener {
        void onCheckStateChanged(boolean isChecked);
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    public void reset() {
        mimeTypeSet = MimeType.ofImage();
        mediaTypeExclusive = true;
        showSingleMediaType = false;
        countable = false;
        maxSelectable = 1;
        thumbnailScale = 0.5f;
        capture = false;
        showOriginalOption = false;
        // In effect no size limit until a value is set.
        maxImageSize = Integer.MAX_VALUE;
        singleSelectMode = false;
        enabled = true;
        snapshotEnabled = true;
        defaultCollectionType = 0;
        // reset creates a new engine each time.
        imageEngine = new app.image.PickerImageEngine();
        selectedItems = new ArrayList<>();
        // Null means no capture settings.
        captureStrategy = null;
    }

    /**
     * 只能选一张且不计数时，点选即返回
     */
    public boolean isSingleSelectable() {
        // E.g. countable false with maxSelectable 1 gives true; maxSelectable 3, or countable
        // true, gives false.
        return !countable && maxSelectable == 1;
    }
}
