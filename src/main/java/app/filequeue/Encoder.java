package app.filequeue;

/**
 * @param <T> The type of object to encode.
 */
public interface Encoder<T> {

}
