package unnamed;

/**
 * Constants of RemoteImageLoader.
 */
public class ImageLoaderConstants {
	/** How a loaded image is kept: TYPE_0 as it is, the others scaled to the asked size. */
	public enum ImageDisplayType {
		TYPE_0, TYPE_1, TYPE_2, TYPE_3
	}
}
