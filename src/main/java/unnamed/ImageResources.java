/*
 * Looks up images by index in the shared "images.res" data store.
 */
package unnamed;

public final class ImageResources {
   public static final DataStore store = new DataStore("images.res");

   public static final ImageData getImage(int index) {
      return (ImageData)store.load(index, 2);
   }
}
