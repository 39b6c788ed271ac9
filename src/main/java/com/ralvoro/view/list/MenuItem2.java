/*
 * Plain holder for one swipe-menu button: id, icon, background, title, title size, title color and
 * width. The context is used only by the resource-id overloads to turn ids into a string or
 * drawable at set time. Unset fields stay 0 or null.
 */
package com.ralvoro.view.list;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MenuItem2 { 

    /**
     * Used only to resolve resource ids in the int overloads of setTitle, setIcon and
     * setBackground.
     */
    private Context context;
    private int id;

    private Drawable icon;
    private Drawable background;
    private String title;

    private int width;
    
    private int titleSize;
    
	private int titleColor;

    public MenuItem2(Context context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTitleColor() {
		return titleColor;
	}
 
    public int getTitleSize() {
		return titleSize;
	}
    
    public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Resolves the string now and stores the text, so a later locale change does not update this
     * title.
     */
    public void setTitle(int resId) {
        setTitle(context.getString(resId));
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIcon(int resId) {
        // Loads the drawable immediately; the item keeps that instance, not the id.
        this.icon = context.getResources().getDrawable(resId);
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackground(int resId) {
        this.background = context.getResources().getDrawable(resId);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
