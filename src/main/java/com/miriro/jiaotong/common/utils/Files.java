/*
 * Caches files, mostly images, under a base path. getBitmap returns a local copy when one exists;
 * otherwise it downloads the URL over HTTP, saves it and decodes the saved file. The base path is
 * joined to every name by plain string concatenation, and getFName yields names that begin with
 * "/". Most errors are printed rather than thrown.
 */
package com.miriro.jiaotong.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Files {
    private String SDPATH = "";
    
    public Files(String path){
    	SDPATH = path;
    }
    public Bitmap getBitmap(String url){
    	Bitmap bitmap = null;
    	// URLs shorter than five characters return null without any file or network access.
    	if(url.length() >= 5){
    		String filename = getFName(url);
    		if(isExist(filename)){
    		 try {
    				FileInputStream fis = new FileInputStream(SDPATH + filename);
    				bitmap = BitmapFactory.decodeStream(fis);
    				fis.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}else{
    			try{
    			// getInput returns null on failure; the write then fails inside its own catch, deletes
    			// the empty file, and the bitmap stays null.
    			InputStream input= getInput(url);
    			write2SDCARD("", filename, input);
    			// the stream is consumed by the write, so decode the saved copy
    			bitmap = BitmapFactory.decodeFile(SDPATH + filename);
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    		}
    	}
    	return bitmap;
    }
    
    /**
     * mkdir creates only the last directory level and its result is ignored, so an existing
     * directory is fine.
     */
    public File creaPath(String path){
    	File file= new File (SDPATH + path);
    	file.mkdir();
		return file;
    }
    
	/**
	 * createNewFile leaves an existing file in place; the FileOutputStream opened on it later
	 * truncates it.
	 */
	public File creaFile(String fileName) throws Exception {
		File f = new File(SDPATH + fileName);
		f.createNewFile();
		return f ;
	}

	public boolean isExist(String Filename) {
		File f = new File(SDPATH + Filename);
		return f.exists();
	}

	public void deleteFile(String Filename) {
		File f = new File(SDPATH + Filename);
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * Failures are printed, not thrown; a failed copy is deleted, so it never passes for a cached
	 * file. Both streams are closed.
	 */
	public void write2SDCARD(String path, String filename, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			creaPath(path);
			file = creaFile(path + filename);
			output = new FileOutputStream(file);
			// Copies in 4 KB chunks until read returns -1.
			byte[] buffer = new byte[4 * 1024];
			int count = 0 ;
			while((count = input.read(buffer)) != -1){
				output.write(buffer,0,count);
			}
			output.flush();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) {
				file.delete();
			}
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String getFName(String url) {
		int start = url.lastIndexOf("/");
		return url.substring(start);
	}

	/**
	 * Fetches and saves only when no cached copy exists; an existing file is kept, even one saved
	 * from another URL with the same last segment.
	 */
	public void download(String url) {
		String filename = getFName(url);
		if (!isExist(filename)) {
			try {
				InputStream input = getInput(url);
				System.out.println("DownLoad--->"+ input);
				write2SDCARD("", filename, input);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the connection with default settings; the returned stream belongs to the caller, and
	 * write2SDCARD closes it.
	 */
	public InputStream getInput(String urlstr) {
		InputStream input = null;
		try {
			URL url = new URL(urlstr);
			HttpURLConnection hul = (HttpURLConnection) url.openConnection();
			input = hul.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return input;
	}

	/**
	 * Writes the bitmap as JPEG at quality 80, creating the base directory first if it is missing;
	 * I/O errors propagate to the caller.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(SDPATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(SDPATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}
}
