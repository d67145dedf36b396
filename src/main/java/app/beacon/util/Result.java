/*
 * Holds either a value or an error description. The factories make the two cases, and isSuccess
 * tells which fields are set.
 */
package app.beacon.util;

/** A value, or the error that kept it from being had. */
public class Result<T> {
    public final boolean isSuccess;
    public final T value;
    public final Error error;

    private Result(boolean isSuccess, T value, Error error) {
        this.isSuccess = isSuccess;
        this.value = value;
        this.error = error;
    }

    /**
     * The value may itself be null on success, so check isSuccess, not the value.
     */
    public static <T> Result<T> success(T value) {
        return new Result<>(true, value, null);
    }

    /**
     * value stays null, and error holds the description.
     */
    public static <T> Result<T> failure(String description) {
        return new Result<>(false, null, new Error(description));
    }

    public static class Error {
        private final String description;

        Error(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }
}
