// Part of the API server stand-in (see ApiServer): a refused request, answered as {"error": message}.
package apiserver;

class ApiError extends RuntimeException {
    final int status;

    ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
