/*
 * Result hook for list requests; MenuFragment fills its adapter on success and shows an alert on
 * error.
 */
package application.callbacks;

import java.util.List;

import application.resources.BaseResource;

/**
 * Result of a GET request: the list of resources read from the server, or the error message.
 */
public interface GetC4tCallback {

    void success(List<BaseResource> list);

    void error(String message);
}
