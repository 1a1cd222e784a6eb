// Stand-in for the GDT (com.qq.e) ad SDK's loaders: every load answers "no ad" on the main thread, as the first platform's.
package reader.ad;

public class SecondPlatformAdLoader extends FirstPlatformAdLoader {
    private static final SecondPlatformAdLoader instance = new SecondPlatformAdLoader();

    public static SecondPlatformAdLoader getInstance() {
        return instance;
    }
}
