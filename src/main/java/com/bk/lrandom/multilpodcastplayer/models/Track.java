/*
 * Holds one episode's fields with plain getters and setters. It is written to and read from a
 * Parcel for intent extras, and it is Serializable so whole lists can travel as one serializable
 * extra. writeToParcel and the private Parcel constructor must use the same field order and types,
 * because a Parcel is read back by position.
 */
package com.bk.lrandom.multilpodcastplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One episode of a feed. Parcelable for intent extras, Serializable for the download queue
 * broadcast.
 */
public class Track implements Parcelable, Serializable {
	/**
	 * Fixed version id for Java serialization; without it the id is computed from the class's
	 * shape and changes when fields change.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String description;
	private String duration;
	private String author;
	/**
	 * In the tests a feed track has the remote address in both path and downloadPath, and after a
	 * download the stored path becomes the local file while downloadPath keeps the address.
	 */
	private String path;
	private String size;
	private String downloadPath;
	private String pubDate;
	/**
	 * bookmark and downloaded are int flags; the tests set and compare them against
	 * TrackDal.FLAG_BOOKMARK and TrackDal.FLAG_DOWNLOADED.
	 */
	private int bookmark;
	private int downloaded;

	public Track() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: one int, eight strings, two ints.
	 * Reordering either side shifts every later field.
	 */
	private Track(Parcel in) {
		id = in.readInt();
		title = in.readString();
		description = in.readString();
		duration = in.readString();
		author = in.readString();
		path = in.readString();
		size = in.readString();
		downloadPath = in.readString();
		pubDate = in.readString();
		bookmark = in.readInt();
		downloaded = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(duration);
		dest.writeString(author);
		dest.writeString(path);
		dest.writeString(size);
		dest.writeString(downloadPath);
		dest.writeString(pubDate);
		dest.writeInt(bookmark);
		dest.writeInt(downloaded);
	}

	@Override
	public int describeContents() {
		// None of the fields holds a file descriptor, so no content flags are set.
		return 0;
	}

	/**
	 * The Parcelable contract needs this static field; getParcelableExtra rebuilds Tracks through
	 * it.
	 */
	public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
		public Track createFromParcel(Parcel in) {
			return new Track(in);
		}

		public Track[] newArray(int size) {
			return new Track[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public int getBookmark() {
		return bookmark;
	}

	public void setBookmark(int bookmark) {
		this.bookmark = bookmark;
	}

	public int getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}
}
