/*
 * An empty class with no members beyond the default constructor.
 */
package app.di.media;

public class MediaModule {

}
