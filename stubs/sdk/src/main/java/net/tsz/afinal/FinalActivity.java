// Replacement for afinal's FinalActivity: after setContentView binds @ViewInject fields and wires their handler methods.
package net.tsz.afinal;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

public abstract class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView();
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView();
	}

	private void initInjectedView() {
		for (Field field : getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null)
				continue;
			View view = findViewById(inject.id());
			try {
				field.setAccessible(true);
				field.set(this, view);
			} catch (Exception e) {
				Log.e("FinalActivity", "cannot inject " + field.getName(), e);
			}
			if (view == null)
				continue;
			// Only click and itemClick handlers are wired, because this stub's ViewInject declares
			// no others; afinal's annotation also names long-click, item-long-click and select
			// handlers, which cannot be declared here.
			if (inject.click().length() > 0) {
				final Method m = findMethod(inject.click(), View.class);
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						invoke(m, v);
					}
				});
			}
			if (inject.itemClick().length() > 0 && view instanceof AdapterView) {
				final Method m = findMethod(inject.itemClick(), AdapterView.class, View.class, int.class, long.class);
				((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						invoke(m, parent, v, position, id);
					}
				});
			}
		}
	}

	private Method findMethod(String name, Class<?>... types) {
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, types);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
			}
		}
		Log.e("FinalActivity", "no handler method " + name + " in " + getClass().getName());
		return null;
	}

	private void invoke(Method m, Object... args) {
		if (m == null)
			return;
		try {
			m.invoke(this, args);
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable t = e.getCause();
			throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
