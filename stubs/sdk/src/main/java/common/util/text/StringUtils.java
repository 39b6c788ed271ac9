// Replacement for the outside text helper common.util.text.StringUtils.
package common.util.text;

public class StringUtils {

	public static boolean isNullOrEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}
}
