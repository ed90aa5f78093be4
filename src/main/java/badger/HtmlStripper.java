/*
 * Walks a file or directory tree, renames each file to a numbered .html name, and appends
 * sentence-like fragments of its visible text to one shared writer. scanDir recurses and passes
 * each path to extractText. extractText tries one charset after another until the extracted text
 * passes a check against alpha, then filters it through extractSentences. The caller owns the
 * writer and must close it after the scan, as main does.
 */
package badger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.htmlparser.jericho.CharacterReference;
import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.MasonTagTypes;
import net.htmlparser.jericho.MicrosoftTagTypes;
import net.htmlparser.jericho.PHPTagTypes;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.StartTag;
import net.htmlparser.jericho.TextExtractor;

public class HtmlStripper {
	Writer writer;
	int count = 0;
	/**
	 * Characters counted as expected in extracted text; any other character is recorded as
	 * unexpected when a charset is judged.
	 */
	String alpha = "/.,?:;\"'+=-_()0123456789~`abcdefghijklmnopqrstuvwxyzPříliš žluťoučký kůň úpěl ďábelské kódy.";

	
	public HtmlStripper(Writer writer) {
		alpha = alpha.toLowerCase() + alpha.toUpperCase();
		this.writer = writer;
	}
	
	
	public boolean isAscii(String string) {
		return true;
	}
	
	/**
	 * Splits on runs of . ? ! ; : | < > and double quotes, then splits each piece on single
	 * spaces. A piece is kept when it has 6 to 34 tokens and no token longer than 30 characters,
	 * and each kept piece is written with a period and a newline. Empty tokens from leading or
	 * repeated spaces count as words: " Hi there" gives three tokens and is dropped, while "The
	 * cat sat on the mat today" gives seven and is kept.
	 */
	public String extractSentences(String string) { 
		StringBuffer sb = new StringBuffer();
		String sentences[] = string.split("[\\.\\?!;:\\|<>:\\\"]+");
		for (int i =0; i <sentences.length;i++) {
			String words[] = sentences[i].split(" ");
			boolean lengthOk = true;
			for (int j=0;j < words.length; j++) {
				if (words[j].length() > 30) {
					lengthOk = false;
				}
			}
			if (words.length > 5 && words.length < 35 && lengthOk) {
				sb.append(sentences[i] + "." + "\n");  
			}
		}
		return sb.toString();
	}
	
	public void extractText(String fileName) throws
	        IOException,
	        MalformedURLException {
	    // Registers server-side tag types so that their blocks count as non-HTML elements, which
	    // setExcludeNonHTMLElements then drops from the text; the PHP short form stays
	    // unregistered.
	    MicrosoftTagTypes.register();
	    PHPTagTypes.register();
	    PHPTagTypes.PHP_SHORT.deregister();
	    MasonTagTypes.register();
	    
	    // The first charset whose text passes the check is kept; if none passes, nothing is
	    // written for the file.
	    String[] encodings = {"UTF-8" ,"windows-1250","ISO_8859-2" };
	    boolean goodSet = false;
	    String string = null;
	    // try each encoding until the extracted text has few unknown characters
	    for (int i =0; i < encodings.length && !goodSet; i++) { 
	    	Source source=new Source(new InputStreamReader(new FileInputStream(fileName),encodings[i]));
	    	source.fullSequentialParse();
	    	
	    	TextExtractor textExtractor =
	    		new TextExtractor(source) {
	    			public boolean excludeElement(StartTag startTag) {
	    				if (startTag.getName().equals("href")) {
	    					return true;
	    				}
	    				if (startTag.getName().equals("table")) {
	    					return true;
	    				}
	    				if (startTag.getName().equals("meta")) {
	    					return true;
	    				}
	    				if (startTag.getName().equals("!-") || startTag.getName().equals("!-#set")) {
	    					return true;
	    				}

	    				return (startTag.getName() == "p") || 
	    				"control".equalsIgnoreCase(startTag.getAttributeValue("class"));
	    			}
	    		};
	    		textExtractor.setExcludeNonHTMLElements(true);
	    		textExtractor.setConvertNonBreakingSpaces(true);
	    		textExtractor.setIncludeAttributes(true);
	    	string = textExtractor.toString();
	    	
	    	// badCount counts U+FFFD, which the reader substitutes for bytes the charset cannot
	    	// decode; badSet gathers every distinct unexpected character, including U+FFFD.
	    	int badCount = 0;
	    	HashSet<Character> badSet = new HashSet<Character>();
	    	for (int j =0; j < string.length(); j++) {
	    		char ch = string.charAt(j);
	    		if (alpha.indexOf(ch)==-1) {
	    			if (!badSet.contains(ch)) {
	    				System.out.println(encodings[i] + " bad char " + ch + " " + Integer.toHexString(ch+0) + " badCount " + badCount);
	    			}
	    			if (ch == '\uFFFD') {
	    				badCount++;
	    			}
	    			badSet.add(ch);
	    		}
	    	}
	    	if (badSet.size() < 5 && badCount < 3) {
	    		goodSet = true;
	    	}
	    }
	    // Drops the whole file when the accepted text still contains attribute or style words that
	    // show markup in the text.
	    if (goodSet  && !string.contains("href") && !string.contains("cellpadding") && !string.contains("font-family") && !string.contains("bgcolor") && !string.contains("onclick") && isAscii(string)) {
	    	String sentences = extractSentences(string);
			writer.write(sentences + "\n");
	    }
	}
	
	private static String getTitle(Source source) {
		Element titleElement=source.getNextElement(0,"title");
		if (titleElement==null) return null;
		// TITLE element never contains other tags so just decode it collapsing whitespace:
		return CharacterReference.decodeCollapseWhiteSpace(titleElement.getContent());
	}
	  
	private static String getMetaValue(Source source, String key) {
		for (int pos=0; pos<source.length();) {
			StartTag startTag=source.getNextStartTag(pos,"name",key,false);
			if (startTag==null) return null;
			if (startTag.getName()=="meta")
				return startTag.getAttributeValue("content"); // Attribute values are automatically decoded
			pos=startTag.getEnd();
		}
		return null;
	}

	/**
	 * Accepts either a directory, listed one level at a time with subdirectories handled by
	 * recursion, or a single file. The rename counter is local, so numbering restarts at 0 in each
	 * directory.
	 */
	public void scanDir(String filename) throws IOException {
		File dir = new File(filename);
		File [] fileRef = new File[1];
		if (dir.isDirectory()) {
			System.out.println("\nD: " + dir.getAbsolutePath());
			fileRef = dir.listFiles();
		} else {
			fileRef[0] = new File(filename);
		}
		List files = Arrays.asList(fileRef);
		int count =0;
		for (int i = 0; i < files.size(); i++) {
			File file = (File) files.get(i);
			if (file.isDirectory()) {
				scanDir(file.getAbsolutePath());
			} else {
				try {           
					System.out.println("Processing file " + file);
					// The file is renamed before extraction, so it keeps the new name even if
					// extraction fails. A name that another file holds is passed over, and a file
					// that cannot be renamed is read where it is.
					File newFile = new File(file.getParentFile() +"/" +count++ + ".html");
					// If a.htm is listed before 0.html, a.htm skips the taken name 0.html and
					// becomes 1.html, and 0.html is then renamed to 2.html.
					while (newFile.exists() && !newFile.equals(file)) {
						newFile = new File(file.getParentFile() +"/" +count++ + ".html");
					}
					if (!file.renameTo(newFile)) {
						newFile = file;
					}
		            extractText(newFile.getPath());
				} catch (Exception e) { 
					System.err.println("Malformed XML file " +  file); 
					System.err.println(e.getMessage());
					
					e.printStackTrace();
				}
			}
		}
		
	}
	
	public static void main(String[] args) {
		try {
			FileWriter fileWriter = new FileWriter("/FastRaid/WebGrabber/fullHtml.txt");
			HtmlStripper stripper= new HtmlStripper(fileWriter);
			
			stripper.scanDir("/FastRaid/WebGrabber/czech");
			
			fileWriter.close();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

}
