/*
 * Plain mutable holder for a video's id, title, path, duration and size.
 */
package com.ixletro.msg;

public class VideoEntity {
	public int ID;
	public String title;
	public String filePath;
	public int duration;
	public int size;
}
