/*
 * The four HTTP request methods GET, POST, PUT and DELETE.
 */
package app.net;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE;

    private HttpMethod() {
    }
}
