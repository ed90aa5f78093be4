/*
 * Command-line check that loads the word list from a fixed relative path and the serialized matrix
 * named by the first argument. It then prints every stored entry in the row of "car", each with
 * its column word and value.
 */
package badger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.regex.Pattern;

public class CheckMatrix{
	
	TinySparseMatrix2D inMatrix;
	HashMap<Integer,String> idMap = new HashMap<Integer,String>();
	HashMap<String,Integer> wordMap = new HashMap<String,Integer>();
	Pattern spPattern = Pattern.compile(" ");
	public void readMatrix(String inName) throws IOException, FileNotFoundException, ClassNotFoundException
	{
		// Reads with the platform default charset, unlike Badger2KB, which reads the word list as
		// UTF-8.
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(new FileInputStream("kb/english.words.txt")));
		String line;
		while((line=reader.readLine()) != null)
		{
			String[] columns = spPattern.split(line);
			int id = Integer.parseInt(columns[0]);
			String word = columns[1];
			idMap.put(id,word);
			wordMap.put(word,id);
		}
		reader.close();
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(inName));
        inMatrix = (TinySparseMatrix2D)in.readObject();
        in.close();
	}
	
	public void check(String inName) throws IOException, FileNotFoundException, ClassNotFoundException
	{
		readMatrix(inName);
		// If "car" is absent, unboxing the null id throws, and main prints that exception.
		int row = wordMap.get("car");
		int[] indexes = inMatrix.getKeys(row);
		for(int c=0; c < indexes.length; c++)
		{
			System.out.println("car " + idMap.get(indexes[c]) + " = " + inMatrix.getDouble(row,indexes[c]));
		}
	}
	
	public static void main(String[] args)
	{
		try {
			CheckMatrix cm = new CheckMatrix();
			// Without an argument, args[0] throws, and the catch prints the trace.
			cm.check(args[0]);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
