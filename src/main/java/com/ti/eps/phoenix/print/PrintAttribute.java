package com.ti.eps.phoenix.print;

import com.ti.eps.phoenix.utils.UserPropertyManagement;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.Locale;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

/**
 * The <code>PrintAttribute</code> is a very simple class providing
 * a variety of static methods to access the standard attributes for
 * printing (viz <code>MediaSizeName</code> and the <code>PageFormat</code>.
 * These attributes can be accessed from within the application and
 * a user value retrieved where necessary.
 * 
 */
public class PrintAttribute
{
    /**
     * Cached for the whole application. getCurrentPageFormat overwrites its orientation from the
     * "orientation" user property on every call, so the stored property wins over whatever was
     * cached.
     */
    public static PageFormat mPrintPageFormat = null; //contains orientation
    public static MediaSizeName mMediaSizeName = null;
    
    /**
     * Retrieve the current PageFormat for the print attributes
     * 
     * @return PageFormat
     */
    public static PageFormat getCurrentPageFormat()
    {
        // On the first call, start from the printer job's default page, forced to portrait.
        if ( null == mPrintPageFormat ) // first time in
        {
            PrinterJob pj = PrinterJob.getPrinterJob();
            mPrintPageFormat = pj.defaultPage();
            
            mPrintPageFormat.setOrientation( PageFormat.PORTRAIT );
        }
        
        // The property holds a PageFormat orientation constant written as a decimal string. A
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        String prop = UserPropertyManagement.getUserProperty( "orientation" );
        
        // If there is no stored value yet, seed the property from the current format so later
        // calls read it back.
        if ( null == prop ) // first time in 
        {
            UserPropertyManagement.setUserProperty(
                    "orientation",
                    String.valueOf( mPrintPageFormat.getOrientation() ) );
        }
        else    
        {
            mPrintPageFormat.setOrientation( Integer.parseInt( prop ) );
        }
        
        return mPrintPageFormat;
    }
    
    /**
     * Updates the user property for the page format (every time the page format
     * is set
     * 
     * @param pformat
     */
    public static void setCurrentPageFormat( PageFormat pformat )
    {
        // pformat must be non-null, because its orientation is read straight away to persist it.
        // Only the orientation is stored as a user property.
        mPrintPageFormat = pformat;
        
        UserPropertyManagement.setUserProperty(
                "orientation",
                String.valueOf( mPrintPageFormat.getOrientation() ) );
    }
    
    /**
     * Get the orientation from the PageFormat 
     * 
     * @return OrientationRequested
     */
    public static OrientationRequested getCurrentOrientation()
    {
        // Every value other than PORTRAIT, including REVERSE_LANDSCAPE, maps to LANDSCAPE.
        if ( getCurrentPageFormat().getOrientation() == PageFormat.PORTRAIT )
        {
            return OrientationRequested.PORTRAIT;            
        }
        else
        {
            return OrientationRequested.LANDSCAPE;
        }
    }
    
    /**
     * Get the current <code>MediaSize</code>
     * 
     * @return <code>MediaSizeName</code>
     */
    public static MediaSizeName getCurrentMediaSize()
    {
        // Only a US default-locale country gives Letter. Any other country, or none, gives A4.
        if ( null == mMediaSizeName )
        {
            Locale local = Locale.getDefault();
            // use letter for US and A4 everywhere else
            if (local.getCountry().equals( Locale.US.getCountry() ) )
            {
                mMediaSizeName = MediaSizeName.NA_LETTER;
            }
            else
            {
                mMediaSizeName = MediaSizeName.ISO_A4;
            }
        }
        
        String prop = UserPropertyManagement.getUserProperty( "mediaSizeName" );
        
        // If there is no stored value yet, persist the locale default.
        if ( null == prop ) // first time in 
        {
            UserPropertyManagement.setUserProperty(
                    "mediaSizeName",
                    mMediaSizeName.toString() );
        }
        else
        {
            // Only the Letter and A4 names are recognised. Any other stored string keeps the
            // cached or locale default and is not overwritten.
            if ( prop.equals( MediaSizeName.NA_LETTER.toString() ) )
            {
                mMediaSizeName = MediaSizeName.NA_LETTER;
            }
            else if ( prop.equals(  MediaSizeName.ISO_A4.toString() ) )
            {
                mMediaSizeName =  MediaSizeName.ISO_A4;
            }
        }
        
        return mMediaSizeName;
    }
    
    /**
     * Sets the current <code>MediaSizeName</code>
     * 
     * @param mediaSizeName
     */
    public static void setCurrentMediaSize( MediaSizeName mediaSizeName )
    {
        // mediaSizeName must be non-null, because toString() is called on it to persist it.
        mMediaSizeName = mediaSizeName;
        
        // Every time the preference is set, save it to user props
        UserPropertyManagement.setUserProperty(
                "mediaSizeName",
                mMediaSizeName.toString() );
    }
    
    /**
     * Given a set of <code>PrintRequestAttribute</code> return
     * the <code>PageFormat</code> which corresponds to it.
     * <p>
     * This method extracts the orientation, paper size and paper area
     * from the <code>PrintRequestAttributeSet</code> and creates a
     * <code>PageFormat</code> out of it.
     * <p>
     * Notice the conversion from inches in MediaSize and 
     * MediaPrintableArea to points (1/72 inch) as used by Java2D.
     * 
     * @param attrset <code>PrintRequestAttributeSet</code>
     * @return <code>PageFormat</code>
     */
    public static PageFormat getPageFormat( PrintRequestAttributeSet attrset )
    {
        PageFormat pf = new PageFormat();
        Paper pap = pf.getPaper();
        //Get the requested print size and orientation; media other than a size, such as a
        //tray, gives no media size
        Object media = attrset.get(Media.class);
        
        MediaSize ms = media instanceof MediaSizeName ?
                MediaSize.getMediaSizeForName( (MediaSizeName) media ) : null;
        MediaPrintableArea ma = (MediaPrintableArea) 
                    attrset.get(MediaPrintableArea.class);
        // Without a printable area, the paper keeps its default imageable area. Without a known
        // media size, it keeps its default size.
        if ( ma != null)
        {
            final int EUNITS = MediaPrintableArea.INCH;
            // Inches to points at 72 per inch, done in float before widening. For example, a 0.5
            // in margin gives 36 points.
            double x = ma.getX(EUNITS)*72.f;
            double y = ma.getY(EUNITS)*72.f;
            
            double w = ma.getWidth(EUNITS)*72.f;
            double h = ma.getHeight(EUNITS)*72.f;
            pap.setImageableArea (x,y,w,h);
        }
        if ( ms != null )
        {
            // For example, Letter is 8.5 x 11 in, which gives 612 x 792 points.
            pap.setSize(ms.getX(MediaSize.INCH)*72.f, ms.getY(MediaSize.INCH)*72.f);
        }
        
        pf.setPaper(pap);  
        OrientationRequested or = (OrientationRequested) 
                attrset.get(OrientationRequested.class);
        
        // If the orientation is missing or is neither landscape nor portrait, the new PageFormat's
        // default portrait stays.
        if ( or != null )
        {
            if ( or.getValue() == OrientationRequested.LANDSCAPE.getValue() )
            {
                pf.setOrientation (PageFormat.LANDSCAPE);
            }
            else if (or.getValue() == OrientationRequested.PORTRAIT.getValue())
            {
                pf.setOrientation (PageFormat.PORTRAIT);
            }
        }
        
        return pf;        
    }
}
