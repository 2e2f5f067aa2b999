/*
 * Moves clipboard data between the application and either the system clipboard or a file-backed
 * clipboard, and calls the native ClipboardInit in its constructor. createClipboard has to run
 * before the typed-data methods, because it builds the shared table and picks mClipboard: a
 * MacClipboard when the Mac platform flag is set, and the system clipboard otherwise. Typed byte
 * data is stored in the table keyed by MIME type, and the whole table is published as one
 * DataSelection. Several types can therefore sit on the clipboard together until
 * clearClipboardContents empties the table. Plain text maps to the standard string flavor, and any
 * other type to a flavor built from the type string. Image and String contents skip the table and
 * go straight to the system clipboard.
 */
package com.ti.eps.phoenix.jni;

import com.ti.eps.phoenix.gui.DataSelection;
import com.ti.eps.phoenix.gui.ImageSelection;
import com.ti.eps.phoenix.utils.PlatformManagement;

import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.logging.Logger;

public class ClipboardManager implements ClipboardOwner, FlavorListener
{
	
	private final Logger kLog = Logger.getLogger("ClipboardManager");
	/**
	 * Both fields are null until createClipboard runs, so the typed-data methods throw
	 * NullPointerException if called earlier.
	 */
	private Clipboard mClipboard = null;
	/**
	 * Holds one ClipboardObject per MIME type, and a later put with the same type replaces the
	 * earlier entry.
	 */
	private Hashtable<String,ClipboardObject> mTable = null;
	private static final String kPlainTextMimeType = "text/plain" ;
	
	/* native functions list */
	   
	public native void ClipboardInit();
	
    /**
    *
    * Constructor
    *
    */
    public ClipboardManager(){
    	
    	
    	 // At this point mTable and mClipboard are still null; createClipboard fills them later.
    	 ClipboardInit();
    	 
    }
    
    public void createClipboard(){
    	
    	kLog.fine("createClipboard");
    	
    	mTable = new Hashtable<String,ClipboardObject>();
    	
    	mClipboard = 
    		PlatformManagement.ksMacPlatform ?
            new MacClipboard("TI-nspire") : 
            Toolkit.getDefaultToolkit().getSystemClipboard();
    	
    	// The listener goes on the system clipboard in both cases, and flavorsChanged only logs
    	// the event.
    	Toolkit.getDefaultToolkit().getSystemClipboard().addFlavorListener(this);
    }

    public void clearClipboardContents(){

    	kLog.fine("clearClipboardContents");
    	
    	// Only the local table is emptied. The clipboard keeps its last contents until the next
    	// typed setContents, which then publishes just the newly added type.
    	mTable.clear();
    	
    }    

    
    public void setClipboardContents(Image inImage){
    	
    	
    	kLog.fine("setClipboardContents Image");
     	
    	ImageSelection theSelection = 
               new ImageSelection(inImage);
	   // A null owner means no lostOwnership callback for this content.
	   Toolkit.getDefaultToolkit().getSystemClipboard().setContents(theSelection, null);
    	
    }
    
    public void setClipboardContents(java.lang.String inString){
    	
    	kLog.fine("setClipboardContents " + inString);
     	
    	StringSelection theSelection = 
               new StringSelection(inString);
	   Toolkit.getDefaultToolkit().getSystemClipboard().setContents(theSelection, null);
    	
    }
    
    
    public boolean setClipboardContents(byte[] inData, int inSize, java.lang.String inType) {
    	
    	DataFlavor             theFlavor    = null;

    	// new String(inData) decodes the whole array with the default charset just for the log
    	// line, ignoring inSize.
    	kLog.fine("setClipboardContents byte[] = " 
 			+ new String (inData) 
 			+ ", size = " + inSize
 			+ ", type = " + inType);
     	   
    	// contentEquals needs an exact match, so "TEXT/PLAIN" or "text/plain; charset=utf-8" goes
    	// to the custom-flavor branch. A null inType throws NullPointerException.
    	if ( inType.contentEquals(kPlainTextMimeType) ) {
    		
    		theFlavor = DataFlavor.stringFlavor;
    		
    	} else {	   
		  
    		// This DataFlavor constructor parses inType as a MIME type and throws
    		// IllegalArgumentException if it cannot.
    		theFlavor = 
    			new DataFlavor(inType, "TI Private MimeType");
    		
    	}

    	ClipboardObject theObject = new ClipboardObject(inData, inSize, theFlavor);
    	// Each call adds or replaces one type and then republishes the whole table. For example,
    	// setting type A and then type B leaves both A and B offered.
    	mTable.put(inType, theObject);
    	DataSelection theSelection = new DataSelection(mTable);
		  
    	try {
    		mClipboard.setContents(theSelection, null);
    	} catch(java.lang.ClassCastException e) {
    			
    	}
    	  
    	// true is returned whenever no exception escapes, including after a caught
    	// ClassCastException.
    	return true;
    }
    
    public ClipboardObject getClipboardContents(java.lang.String inType){
    	
        	kLog.fine("getClipboardContents " + inType);

        	DataFlavor theFlavor = null;
            
            Object theData = null;
            ClipboardObject data = null;
            try {
 			
            	if ( inType.contentEquals(kPlainTextMimeType) ) {
            	
            		theFlavor = DataFlavor.stringFlavor;
            	
            	} else {	   
 		  
            		theFlavor = 
            			new DataFlavor(inType, "TI Private MimeType");
            	
            	}
 		  
        	 
 			// Reads from mClipboard, so on the Mac path this comes from the file. A null
 			// Transferable makes getTransferData throw NullPointerException, which is caught and
 			// leaves theData null.
 			Transferable contents = mClipboard.getContents(null);
 			theData = contents.getTransferData(theFlavor);
 			
 		  
 		} catch (IOException e) {
 		
 		} catch (HeadlessException e) {
 		
 		} catch (UnsupportedFlavorException e) {
 		
 		} catch (NullPointerException e) {
 			
 		}
    	
    		// A ClipboardObject is returned as is. A String is re-encoded as UTF-8 with a null
    		// flavor. Anything else, or any failed read, gives null.
    		if ( theData instanceof ClipboardObject ) {
    			
    			data = (ClipboardObject)theData;
    		} else if ( theData instanceof String ) {
    			
    			String tmpString = (String)theData;
    			try {
					data = new ClipboardObject(tmpString);
				} catch (UnsupportedEncodingException e) {
					kLog.warning(e.getMessage());
				}
    		}
		
		return data;
    	
    }
    
    public boolean isDataTypeAvailable(java.lang.String inType){

    	kLog.fine("isDataTypeAvailable String " + inType);
    	boolean result = false;
    	
    	if ( inType.contentEquals(kPlainTextMimeType) ) {
    		
    		// Plain text is checked on the system clipboard, where setClipboardContents(String)
    		// puts it. Other types are checked on mClipboard.
    		result = isDataTypeAvailable(Toolkit.getDefaultToolkit().getSystemClipboard(), DataFlavor.stringFlavor);
        	
    	} else {
    	
    		DataFlavor flavor = 
    			new DataFlavor(inType, "TI Private MimeType");
	   
    		result = isDataTypeAvailable(mClipboard, flavor);
    	
    	}
    	
    	return result;
    	
    }
    
    private boolean isDataTypeAvailable(Clipboard inClipboard, DataFlavor inFlavor)
    {
    	kLog.fine("isDataTypeAvailable Clipboard " 
    			+ inClipboard.getName() 
    			+ " Flavor " 
    			+ inFlavor.getMimeType());
    	
    	Transferable theContents = inClipboard.getContents(null);
    	// An empty clipboard yields null contents, which counts as not available instead of
    	// throwing.
    	boolean hasTransferable =
    		(null != theContents) && theContents.isDataFlavorSupported(inFlavor);

    	if (hasTransferable)
    	{
    		kLog.fine("isDataTypeAvailable exists");
    	}
 
    	return hasTransferable;
    		
    }
    
    public short getAvailableDataTypeCount(/*in*/ java.lang.String[] inTypes){
    	
    	
    	  // Counts matches, not distinct types. For example, {"text/plain", "text/plain"} with
    	  // text present gives 2. Each entry causes its own clipboard read.
    	  short count = 0;
    	  
          for (short i = 0; i < inTypes.length; i++) 
          {
        	  kLog.fine("getAvailableDataTypeCount  " + inTypes[i]);
        	 
        	  if ( isDataTypeAvailable(inTypes[i]) ) 
        	  {
        		  count++;
        	  }
          }
             
          return count;

    	
    }

	public void lostOwnership(Clipboard clipboard, Transferable contents) {

		kLog.fine("Lost Clipboard Ownership");
	}
	
	public void flavorsChanged(FlavorEvent inFlavor){
		
		
		kLog.fine("flavorChanged " + inFlavor.getSource() .toString());
		
		
		
	}
	
	/**
	 * A MacClipboard is an implementation of Clipboard for the 
	 * Macintosh port. It uses a file to hold the contents of the clipboard.
	 */

	private class MacClipboard extends Clipboard {
		
		/**
		 * Built from the application support folder joined directly to the name plus ".cbd", with
		 * no separator added here.
		 */
		private String	mClipboardFile = null;
		
		public MacClipboard(String name) {
			super(name);
			mClipboardFile = PlatformManagement.getApplicationSupportFolder() + name + ".cbd";
			File file = new File(mClipboardFile);
			try {
				// A missing file is created empty, and any IOException is ignored. Reading an
				// empty file later fails with an IOException, so getContents returns null.
				if (!file.exists()) {
					file.createNewFile();
				}
			} catch (IOException e) {
				
			}
		}

		/**
		 * Put the JAVA SE clipboard contents into a file.
		 */

		@Override
		public void setContents(Transferable contents, ClipboardOwner owner) {
			
			// The in-memory state and owner handling come from the superclass. The file copy needs
			// a Serializable Transferable, otherwise the IOException is only printed. The file is
			// closed either way.
			super.setContents(contents, owner);
			
			// FileOutputStream truncates the file on opening, so each call fully replaces the
			// earlier contents.
			try (FileOutputStream fileOut = new FileOutputStream(mClipboardFile)) {
				
				ObjectOutputStream out = new ObjectOutputStream(fileOut);
				out.writeObject(contents);
				out.close();

			} catch(FileNotFoundException f) {
				
			} catch(IOException i) {
				i.printStackTrace();
			}
		}
		
		/**
		 * Read the file containing the clipboard contents
		 */
		
		@Override
		public Transferable getContents(Object requestor) {
			
			Transferable transferable = null;
			
			try (FileInputStream fileIn = new FileInputStream(mClipboardFile)) {
				
		         // Only classes accepted by isClipboardClass are resolved, and proxies are always
		         // refused. Any rejection surfaces as an IOException, and the method returns null;
		         // the file is closed either way.
		         ObjectInputStream in = new ObjectInputStream(fileIn) {
		        	 @Override
		        	 protected Class<?> resolveClass(ObjectStreamClass desc)
		        			 throws IOException, ClassNotFoundException {
		        		 if (!isClipboardClass(desc.getName())) {
		        			 throw new InvalidClassException(desc.getName(),
		        					 "Unexpected class in clipboard file");
		        		 }
		        		 return super.resolveClass(desc);
		        	 }

		        	 @Override
		        	 protected Class<?> resolveProxyClass(String[] interfaces)
		        			 throws IOException, ClassNotFoundException {
		        		 throw new InvalidClassException(
		        				 "Proxy classes are not expected in clipboard file");
		        	 }
		         };
		         // A file holding a non-Transferable object fails this cast with
		         // ClassCastException, which also yields null.
		         transferable = (Transferable) in.readObject();
		         in.close();
		         
			} catch(FileNotFoundException f) {
		         
		    } catch(IOException i) {
			 
			} catch(ClassNotFoundException c) {
				             
			} catch(ClassCastException e) {
	        	transferable = null;
	        
	        }
			
			return transferable;
		}

		/**
		 * Tells whether a class may appear in the clipboard file.
		 */

		private boolean isClipboardClass(String name) {
			// Strips leading array brackets so an array is judged by its element type. For
			// example, "[[Ljava.lang.String;" becomes "java.lang.String", while "[B" leaves the
			// single letter "B" and is accepted.
			String className = name.replaceFirst("^\\[+", "");
			if (className.length() != name.length()) {
				if (className.length() == 1) {
					return true;
				}
				// Any other remainder must have the "L...;" object form, otherwise it is refused.
				if (!className.startsWith("L") || !className.endsWith(";")) {
					return false;
				}
				className = className.substring(1, className.length() - 1);
			}
			// Accepts any class under the application's own package prefix, including nested
			// subpackages.
			if (className.startsWith("com.ti.eps.phoenix.")) {
				return true;
			}
			int dot = className.lastIndexOf('.');
			// Compares only the exact package, so java.util.concurrent or java.lang.reflect
			// classes are refused. A name with no dot gets an empty package and is refused too.
			String pkg = dot < 0 ? "" : className.substring(0, dot);
			return pkg.equals("java.lang")
					|| pkg.equals("java.util")
					|| pkg.equals("java.awt.datatransfer");
		}
		
		/**
		 * Delegate to the transferable object.
		 */
		
		@Override
		public DataFlavor[] getAvailableDataFlavors() {
            // These three overrides each reread the file into the inherited contents field before
            // delegating, so each query reflects the file at that moment.
            contents = getContents(owner);
            return contents.getTransferDataFlavors();
		}
        
		/**
		 * Delegate to the transferable object.
		 */
		
		@Override
		public boolean isDataFlavorAvailable(DataFlavor flavor) {
            contents = getContents(owner);
            return contents.isDataFlavorSupported(flavor);
		}
        
		/**
		 * Delegate to the transferable object.
		 */
		
		@Override
		public Object getData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
	        contents = getContents(owner);
			return contents.getTransferData(flavor);
		}

	}
}
