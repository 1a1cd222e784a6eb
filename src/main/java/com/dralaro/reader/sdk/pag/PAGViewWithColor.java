/*
 * Adds asset loading and colour changes to the PAG view. loadFile loads a PAG file and sets it as
 * the composition. The setComposition override keeps pagFile pointing at whichever PAGFile is
 * being shown. tintColor and setLayerColors recolour the solid layers among the file's direct
 * children, then flush so the change is drawn.
 */
package com.dralaro.reader.sdk.pag;

import android.content.Context;
import android.graphics.Color;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.annotation.ColorInt;

import org.libpag.PAGComposition;
import org.libpag.PAGFile;
import org.libpag.PAGLayer;
import org.libpag.PAGSolidLayer;

public class PAGViewWithColor extends BKNPAGView {
    public PAGFile pagFile;

    public PAGViewWithColor(Context context) {
        super(context);
        init();
    }

    public PAGViewWithColor(Context context, EGLContext eglContext) {
        super(context, eglContext);
        init();
    }

    public PAGViewWithColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PAGViewWithColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        onInitialize();
    }

    /**
     * Hook for subclasses. It runs inside the constructors, before any subclass field initializers
     * have run.
     */
    public void onInitialize() {
    }

    public void reset() {
        this.stop();
        this.setProgress(0);
        this.flush();
    }
    
    /**
     * 加载asset文件。
     * @param filePath 文件路径
     * @return 加载结果
     * */
    public boolean loadFile(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return false;
        }
        // Load returns null when the asset cannot be read; pagFile then becomes null and the
        // method returns false.
        pagFile = PAGFile.Load(getContext().getAssets(), filePath);
        this.setComposition(pagFile);

        return pagFile != null;
    }

    public void tintColor(@ColorInt int color) {
        try {
            // Any exception, such as when no file is loaded, is caught and leaves the remaining
            // steps undone.
            int layerNum = pagFile.numChildren();

            for (int i = layerNum - 1; i >= 0; i--) {
                PAGLayer layer = pagFile.getLayerAt(i);
                if (layer instanceof PAGSolidLayer) {
                    ((PAGSolidLayer) layer).setSolidColor(color);
                }
            }

            // The colour's alpha channel becomes the view alpha, so alpha 128 gives about 0.5; the
            // layers still get the full colour value.
            this.setAlpha(Color.alpha(color) / 255.0f);
            this.flush();

        } catch (Exception e) {

        }
    }

    /**
     * 对特定的layer填充色设置，会重置全局alpha，因此建议使用layer的alpha来控制色彩alpha。
     *
     * @param layerNameColors layerName到color的映射（可变参数），如果为空则不做任何操作
     */
    @SafeVarargs
    public final void setLayerColors(Pair<String, Integer>... layerNameColors) {
        if (layerNameColors == null || layerNameColors.length == 0) {
            return;
        }
        try {
            int layerNum = pagFile.numChildren();
            for (int i = layerNum - 1; i >= 0; i--) {
                PAGLayer layer = pagFile.getLayerAt(i);
                if (layer instanceof PAGSolidLayer) {
                    String layerName = layer.layerName();
                    for (Pair<String, Integer> layerNameColor: layerNameColors) {
                        // The first pair whose name matches is used; layers with no matching pair
                        // keep their colour.
                        if (TextUtils.equals(layerNameColor.first, layerName)) {
                            ((PAGSolidLayer) layer).setSolidColor(layerNameColor.second);
                            break;
                        }
                    }
                }
            }
            // Resets view alpha to 1, undoing any alpha set by tintColor.
            this.setAlpha(1);

            this.flush();
        } catch (Exception e) {

        }
    }

    @Override
    public void setComposition(PAGComposition composition) {
        // A composition that is not a PAGFile is still shown but leaves pagFile unchanged.
        if (pagFile != composition) {
            if (composition instanceof PAGFile) {
                pagFile = (PAGFile) composition;
            }
        }
        super.setComposition(composition);
    }
}
