package ads.measurement;

import ads.core.ErrorCode;
import ads.core.SdkError;
import ads.util.Result;

import java.lang.reflect.Method;

/**
 * Calls the measurement SDK's objects by reflection, so that the SDK stays optional at run time.
 */
public class MediaEventsBridge {
  public static final String FIRST_QUARTILE = "firstQuartile";
  public static final String MIDPOINT = "midpoint";
  public static final String THIRD_QUARTILE = "thirdQuartile";

  /** Calls the named no-argument method of target, which must return returnType. */
  public static Result invoke(String name, Class<?> returnType, Object target) {
    try {
      Method method = target.getClass().getMethod(name);
      if (method.getReturnType() != returnType) {
        return Result.failure(new SdkError(ErrorCode.MEASUREMENT_BRIDGE_FAILED,
            name + " returns " + method.getReturnType().getName()));
      }
      method.invoke(target);
      return Result.ok();
    } catch (ReflectiveOperationException e) {
      return Result.failure(new SdkError(ErrorCode.MEASUREMENT_BRIDGE_FAILED, name + ": " + e));
    }
  }
}
