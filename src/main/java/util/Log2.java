package util;

import com.dralaro.utils.LogUtil;

/** LogUtil under the name the reading engine uses. */
public class Log2 extends LogUtil {
}
