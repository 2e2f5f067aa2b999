/*
 * Tracks launch and exit counts and trial expiry for one application version, and stores license
 * and activation values for it. The constructor reads version and expiry numbers from a resource
 * bundle. It then probes the user Preferences store; when a write succeeds, values live in a child
 * node named "major.minor.build". Otherwise each accessor reads and writes the copy passed to
 * setSavedData. isExpired compares this instance with a saved copy and with the expiry date,
 * serialize writes the instance to a file, and deSerialize reads it back.
 */
package com.ti.eps.phoenix.utils;

import com.ti.eps.phoenix.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * This class represents the usage history of the application.
 * The file that contains instances of this class is used to determine
 * if a trial version of the application has expired.
 */
public class AppUsageData implements Serializable
{
    private static final Logger LOG = Logger.getLogger("AppUsageData");

    private static final long serialVersionUID = 1L;
    private  int versionMajor = 0;
    private  int versionMinor = 0;
    private  int buildNumber = 0;  
    /**
     * Expiry year, month (1-based) and day, read from the bundle. isExpired turns them into the
     * calendar that isDateExpired measures against.
     */
    private  int expiryYear = 0;
    private  int expiryMonth = 0;
    private  int expiryDay = 0;
    /**
     * 1 means expired and 0 means not expired. It is set by isExpired and saved with the instance,
     * so a later isExpired that is given this saved copy can see it.
     */
    private int expired = 0;
    /**
     * Width of the day window in isDateExpired. It comes from the bundle's trial.days key.
     */
    private int trialDays = 0;
    /**
     * Gates serialize(). It is true after a complete constructor, false when a bundle key was
     * missing, and set back to false when isExpired finds this build older than the saved one.
     */
    private boolean serialize = false;
    
    /**
     * Preferences path under the user root. Each version gets its own child node below it.
     */
    private static String PREFS_BASE = "/Texas Instruments/TI-NspireCAS";
    private static int TRIAL_30_DAY = 29;
    private static String INSTALL_DATE = "installDate";
    private static String LICENSE_ACCEPTED = "licenseAccepted";
    private static String LICENSE_DATE = "licensedate";
    private static String TRIAL_EXPIRED = "trialExpired";
    private static String PAID_VERSION = "paidVersion";
    private static String SERIAL_NUMBER = "serialNumber";
    private static String USER_TYPE = "userType";
    private static String LICENSE_NUMBER = "licenseNumber";
    private static String INSTALLATION_ID = "installationID";
    private static String ACTIVATION_ID = "activationID";
    private static String VERSION_TYPE = "versionType";
    
    // The following fields are stored in the node associated with the buildNumber
    private boolean licenseAccepted;
    private long licenseDate;
    private boolean paidVersion;
    private String serialNumber;
    private int userType;
    private String licenseNumber ;
    private String installationID;
    private String activationID;
    private int versionType;
    private long installDate;
    private boolean firstLaunch;
    private boolean trialExpired;



    /**
     * Static, so it is shared by all instances and not written by serialize. It is assigned only
     * when the backing store probe succeeds.
     */
    private static Preferences prefs;      
    /**
     * Child node name built from the version, for example "2.1.345", or "2.1.-1" for a DEV build.
     */
    private String nodeName;
    private boolean backingStoreAvailable;
    /**
     * Copy given to setSavedData. The accessors use it as their storage when the Preferences store
     * is unavailable, so without a backing store it must be set before any setter runs.
     */
    private AppUsageData dso;
    /**
     * launchCount and exitCount are carried over from the saved copy by isExpired. toString
     * reports their difference as crashes.
     */
    private int launchCount;
    private int exitCount;
    private static final String BACKING_STORE_AVAIL = "BackingStoreAvail";
    
    public AppUsageData(ResourceBundle rb)
    {
        try
        {
            this.expired = 0;
            this.exitCount = 0;
            this.launchCount = 0;
            // This first lookup only checks that the key exists. A missing key throws before any
            // version field below is set.
            rb.getString("version.build");
            // Only MissingResourceException is caught, so a non-numeric value in any of these keys
            // throws NumberFormatException out of the constructor.
            this.versionMajor = Integer.parseInt(rb.getString("version.major"));
            this.versionMinor = Integer.parseInt(rb.getString("version.minor"));
            // A build of "DEV", in any letter case, is stored as -1, which isExpired treats as
            // never expiring.
            if("DEV".equalsIgnoreCase(rb.getString("version.build")))
                this.buildNumber = -1;
            else
                this.buildNumber = Integer.parseInt(rb.getString("version.build"));          
            this.expiryYear = Integer.parseInt(rb.getString("expire.year"));
            this.expiryMonth = Integer.parseInt(rb.getString("expire.month"));
            this.expiryDay = Integer.parseInt(rb.getString("expire.day"));
            this.trialDays = Integer.parseInt(rb.getString("trial.days"));   
            // GregorianCalendar months are zero-based, so month 3 in the bundle becomes index 2,
            // which is March.
            Application.setExpiryCal(new GregorianCalendar(this.expiryYear, this.expiryMonth - 1, this.expiryDay));
            this.serialize = true;
            // The probe writes and flushes a value. Its result decides, for the life of this
            // instance, whether the accessors use Preferences or the saved copy.
            backingStoreAvailable = isBackingStoreAvailable();
            if(backingStoreAvailable)
                prefs = Preferences.userRoot().node(PREFS_BASE);
            else
                LOG.severe("Backing store unavaialable...using other store");
            // Same naming rule as main, so both address the same node.
            nodeName = versionMajor+"."+versionMinor+"."+buildNumber;
       }
        catch(MissingResourceException mre)
        {
            LOG.severe(mre.getMessage());
            // With buildNumber at -1, isExpired returns false. With serialize false, serialize()
            // writes nothing.
            buildNumber = -1; // Denotes an invalid build
            serialize = false;
        }
    }
    
    public void setSavedData(AppUsageData dso)
    {
        this.dso = dso;  // Previously saved usage data
    }
    
    /**
     * Check to see if the key exists in the Preferences store
     * @param node Node in the Preferences store
     * @param key Name of the key to find
     * @return True if the key exists or false otherwise
     */
    public static boolean contains(Preferences node, String key)
    {
        // A key counts as present only when get, given a null default, returns a non-null value.
        return node.get(key, null) != null;
    }
    
    /**
     * Returns true when no Preferences node exists for this version. Every get and is accessor
     * below calls it first and returns a fixed default when it is true, so values are read again
     * from the store on each call.
     */
    public boolean isFirstLaunch()
    {
        boolean exists = false;
        try
        {
            if(backingStoreAvailable)
            {
                // A BackingStoreException thrown here is logged and leaves exists false, so a
                // store error reads as a first launch.
                exists = prefs.nodeExists(nodeName);
            }
            else if(dso != null)
            {
                if(dso.buildNumber != buildNumber)
                {
                    exists = false;
                }
            }
        }
        catch(BackingStoreException e)
        {
            LOG.severe(e.getMessage());
        }
    
        return !exists;
    }
    
    public boolean isTrialExpired()
    {
        if( isFirstLaunch() )
        {
            return false;
        }
        Preferences curPrefs = prefs.node(nodeName);
        // A node without the key reports expired, because the default here is true.
        trialExpired = curPrefs.getBoolean(TRIAL_EXPIRED, true);
        return trialExpired;
    }
    
    /**
     * The parameter shadows the dso field. Checks run in this order: DEV or invalid build, already
     * flagged, build compared with the saved copy, then the expiry date.
     */
    public boolean isExpired(AppUsageData dso)
    {
        this.serialize = true;
        if(buildNumber == -1)
        {
            System.out.println("Build number is DEV build");
            return false;
        }

        // Once flagged, later calls return true without comparing again.
        if(expired == 1)
        {
            return true;
        }
        if(dso != null)
        {
            // Because && binds tighter than ||, this reads: same major and minor and this build
            // lower than the saved one, or same major, minor and build with the saved copy flagged
            // expired. For example, saved 2.1.300 with running 2.1.250 expires, while running
            // 2.2.100 matches neither clause.
            if((versionMajor == dso.getVersionMajor() && versionMinor == dso.getVersionMinor()) && (buildNumber < dso.getBuildNumber()) || // BuildNumber
                (versionMajor == dso.getVersionMajor() && versionMinor == dso.getVersionMinor()) && buildNumber == dso.getBuildNumber() && dso.getExpired() == 1)
            {
               this.expired = 1;
                // serialize() then writes nothing for this run, so the saved file keeps the newer
                // build's data.
                serialize = false;
                System.out.println("Trial expired: Running old build number");                
                return true;
            }
            // Counts are copied only when the saved copy passes both build checks.
            this.launchCount = dso.getLaunchCount(); // Get the previous launch count
            this.exitCount = dso.getExitCount(); // Get the previous exit count
        }
        Calendar cal = new GregorianCalendar();
        Calendar expCal = new GregorianCalendar(expiryYear, expiryMonth - 1, expiryDay);
        // isDateExpired takes (curCal, expCal), so here the expiry date fills the first parameter
        // and now fills the second. See the long overload for how the day count then decides.
        boolean dateExpired = isDateExpired(expCal, cal); // Compare the two dates
        if(dateExpired == true)
        {
            System.out.println("Trial expired: Date Expired");
            // serialize stays true here, so the next serialize saves the flag. A later isExpired
            // given that copy then stops at the same-build clause above.
            this.expired = 1;
            return true;
        }
        // Incremented only when this call finds no expiry.
        this.launchCount++; // Not expired so increment launch count
        return false;
        
    }
    
    private boolean isDateExpired(Calendar curCal, Calendar expCal)
    {
        return isDateExpired(curCal.getTimeInMillis(), expCal.getTimeInMillis(), this.trialDays);
    }
    
    private boolean isDateExpired(long curTime, long installTime, int numOfTrialDays)
    {
        boolean expired = true;
        // Get msec from each, and subtract.
        long diffMillis = curTime - installTime;
        // Divides by 86,400,000 ms per day, and long division truncates toward zero. In the call
        // from isExpired, curTime is the expiry and installTime is now. An expiry 10.7 days ahead
        // gives 10, inside a 30-day window, so not expired. An expiry 0.5 days past gives 0 and is
        // still not expired, while 1.5 days past gives -1 and is expired. An expiry 40 days ahead
        // with 30 trial days is also expired.
        long diffDays = diffMillis / (24 * 60 * 60 * 1000);
        if(diffDays >= 0 && diffDays <= numOfTrialDays)
            expired = false;
        return expired;
    }
    
    /**
     * Returns null when the file is missing or unreadable, or holds any other class.
     */
    public static AppUsageData deSerialize(File f)
    {
        AppUsageData aud = null;

        try
        {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))
            {
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    // resolveClass is called for each class descriptor in the stream. Any name
                    // other than this class is rejected before that class is loaded or
                    // instantiated, and the InvalidClassException is caught below as an
                    // IOException.
                    if(!AppUsageData.class.getName().equals(desc.getName()))
                    {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in usage data");
                    }
                    return super.resolveClass(desc);
                }
            };
            aud = (AppUsageData)in.readObject();
            in.close();
        }
        catch(FileNotFoundException e)
        {
            LOG.severe(e.getMessage());
        }
        catch(IOException e)
        {
            LOG.severe(e.getMessage());
        }
        catch(ClassNotFoundException e)
        {
            LOG.severe(e.getMessage());
        }
        return aud;
    }
    
    public void serialize(File f)
    {
        if(serialize == false)
        {
            return;
        }
        // Clears the copy so it is not nested inside the new file. After this, the accessors'
        // no-store branches have no saved copy to use.
        dso = null;
        // Counted before writing, so the file records this exit. A run that ends without serialize
        // leaves launchCount ahead of exitCount, which toString reports as Crashed.
        this.exitCount++;
        try
        {
            ObjectOutput out = new ObjectOutputStream(new FileOutputStream(f));
            // Writes every non-static, non-transient field, including nodeName and the license
            // values the accessors cached. The static prefs is not included.
            out.writeObject(this);
            out.close();
        }
        catch(FileNotFoundException e)
        {
            LOG.severe(e.getMessage());
        }
        catch(IOException e)
        {
            LOG.severe(e.getMessage());
        }
    }

    
    public static long getSerialVersionUID()
    {
        return serialVersionUID;
    }

    public  int getBuildNumber()
    {
        return buildNumber;
    }

    public  int getExpiryDay()
    {
        return expiryDay;
    }

    public  int getExpiryMonth()
    {
        return expiryMonth;
    }

    public  int getVersionMajor()
    {
        return versionMajor;
    }

    public  int getVersionMinor()
    {
        return versionMinor;
    }

    public  int getExpiryYear()
    {
        return expiryYear;
    }
 
    public int getExitCount()
    {
        return exitCount;
    }

    public int getLaunchCount()
    {
        return launchCount;
    }

    public int getExpired()
    {
        return expired;
    }

    private String prefsToString()
    {
        StringBuffer buf = new StringBuffer();
        // Get the childrenNames
        String names[] = null;
        try
        {
            names = prefs.childrenNames();
        }
        catch (BackingStoreException e)
        {

        }
        for(int i = 0; i<names.length; i++)
        {
            Preferences node = prefs.node(names[i]);
            buf.append("Node:"+node);
            try
            {
                String keyNames[] = node.keys();
                System.out.println(keyNames.toString());
            }
            catch (BackingStoreException e)
            {
                e.printStackTrace();
            }
        }
        return buf.toString();
    }
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("Version:");
        buf.append(this.versionMajor + "." + this.versionMinor + "." + this.buildNumber+"\n");
        buf.append("Expires(mm/dd/yyyy):" + this.expiryMonth + "/" + this.expiryDay + "/" + this.expiryYear + "\n");
        buf.append("Expired:" + this.expired+"\n");
        // Crashed is launches minus exits. For example, 5 launches and 4 exits print "Crashed:1".
        buf.append("Launched:" + this.launchCount+ " Exited:"+this.exitCount +" Crashed:"+(this.launchCount-this.exitCount) + "\n");
        return buf.toString();
    }
    
    /**
     * Used to reset the trial expired
     */
    public static void main(String[] args)
    {
        // Reads the "versions" bundle, builds the same node name as the constructor, and sets
        // TRIAL_EXPIRED to false only if that node already exists. Otherwise nothing is written.
        ResourceBundle rb = ResourceBundle.getBundle("versions");
        int versionMajor = Integer.parseInt(rb.getString("version.major"));
        int versionMinor = Integer.parseInt(rb.getString("version.minor"));
        int buildNumber;
        if("DEV".equalsIgnoreCase(rb.getString("version.build")))
            buildNumber = -1;
        else
            buildNumber = Integer.parseInt(rb.getString("version.build"));
        Preferences prefs = Preferences.userRoot().node(PREFS_BASE);
        String nodeName = versionMajor+"."+versionMinor+"."+buildNumber;
        try
        {
            if(prefs.nodeExists(nodeName))
            {
                prefs = prefs.node(nodeName);
                prefs.putBoolean(TRIAL_EXPIRED, false);
                System.out.println("Done");
            }
        }
        catch (BackingStoreException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Every getter below follows this pattern. On first launch it returns a fixed default. With a
     * store it reads the version node, giving a default for a missing key; without one it reads
     * the saved copy. The value is also cached in the field, so serialize saves it.
     */
    public String getActivationID()
    {
        if(isFirstLaunch())
        {
            return "";
        }
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            activationID = curPrefs.get(ACTIVATION_ID, "");
        }
        else
        {
            activationID = dso.activationID;
        }
        return activationID;
    }


    /**
     * Every setter below updates the field and then either the version node or the saved copy. The
     * no-store branch requires setSavedData to have been called.
     */
    public void setActivationID(String activationID)
    {
        this.activationID = activationID;
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            curPrefs.put(ACTIVATION_ID, activationID);
        }
        else
        {
            dso.activationID = activationID;
        }

    }


    public String getInstallationID()
    {
        if(isFirstLaunch())
        {
            return "";
        }
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            installationID = curPrefs.get(INSTALLATION_ID, "");
        }
        else
        {
            installationID = dso.installationID;
        }
        return installationID;
    }

    public void setInstallationID(String installationID)
    {
        this.installationID = installationID;
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            curPrefs.put(INSTALLATION_ID, installationID);
        }
        else
        {
            dso.installationID = installationID;
        }
    }

    public String getLicenseNumber()
    {
        if(isFirstLaunch())
        {
            return "";
        }
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            licenseNumber = curPrefs.get(LICENSE_NUMBER, "");
        }
        else
        {
            licenseNumber = dso.licenseNumber;
        }
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber)
    {
        this.licenseNumber = licenseNumber;
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            curPrefs.put(LICENSE_NUMBER, licenseNumber);
        }
        else
        {
            dso.licenseNumber = licenseNumber;
        }
    }

    public String getSerialNumber()
    {
        if(isFirstLaunch())
        {
            return "";
        }
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            serialNumber = curPrefs.get(SERIAL_NUMBER, "");
        }
        else
        {
            serialNumber = dso.serialNumber;
        }
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            curPrefs.put(SERIAL_NUMBER, serialNumber);
        }
        else
        {
            dso.serialNumber = serialNumber;
        }
    }

    
    public int getVersionType()
    {
        if(isFirstLaunch())
        {
            return 0;
        }
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            // A missing key gives 1 here, while a first launch gives 0 above, so the two cases can
            // be told apart.
            versionType = curPrefs.getInt(VERSION_TYPE, 1);
        }
        else
        {
            versionType = dso.getVersionType();
        }
        return versionType;
    }

    public void setVersionType(int versionType)
    {
        this.versionType = versionType;
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            curPrefs.putInt(VERSION_TYPE, versionType);
        }
        else
        {
            dso.versionType = versionType;
        }
    }

    public boolean isPaidVersion()
    {
        if(isFirstLaunch())
        {
            return false;
        }
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            paidVersion = curPrefs.getBoolean(PAID_VERSION, false);
        }
        else
        {
            paidVersion = dso.paidVersion;
        }
        return paidVersion;
    }

    public void setPaidVersion(boolean paidVersion)
    {
        this.paidVersion = paidVersion;
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            curPrefs.putBoolean(PAID_VERSION, paidVersion);
        }
        else
        {
            dso.paidVersion = paidVersion;
        }
    }

    public boolean isLicenseAccepted()
    {
        if(isFirstLaunch())
        {
            return false;
        }
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            licenseAccepted = curPrefs.getBoolean(LICENSE_ACCEPTED, false);
        }
        else
        {
            licenseAccepted = dso.licenseAccepted;
        }
        return licenseAccepted;
    }

    public void setLicenseAccepted(boolean licenseAccepted)
    {
        this.licenseAccepted = licenseAccepted;
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            curPrefs.putBoolean(LICENSE_ACCEPTED, licenseAccepted);
        }
        else
        {
            dso.licenseAccepted = licenseAccepted;
        }
    }

    /**
     * isTrialExpired reads this key back, defaulting to true when it is absent.
     */
    public void setTrialExpired(boolean trialExpired)
    {
        this.trialExpired = trialExpired;
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            curPrefs.putBoolean(TRIAL_EXPIRED, trialExpired);
        }
        else
        {
            dso.trialExpired = trialExpired;
        }
    }

    public int getUserType()
    {
        if(isFirstLaunch())
        {
            return 0;
        }
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            userType = curPrefs.getInt(USER_TYPE, 0);
        }
        else
        {
            userType = dso.userType;
        }
        return userType;
    }

    public void setuserType(int userType)
    {
        this.userType = userType;
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            curPrefs.putInt(USER_TYPE, userType);
        }
        else
        {
            dso.userType = userType;
        }
    }

    public long getLicenseDate()
    {
        if(isFirstLaunch())
        {
            return 0;
        }
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            // A missing key gives -1, while a first launch returns 0 above.
            licenseDate = curPrefs.getLong(LICENSE_DATE, -1);
        }
        else
        {
            licenseDate = dso.licenseDate;
        }
        return licenseDate;
    }

    public void setLicenseDate(long licenseDate)
    {
        this.licenseDate = licenseDate;
        if(backingStoreAvailable)
        {
            Preferences curPrefs = prefs.node(nodeName);
            curPrefs.putLong(LICENSE_DATE, licenseDate);
        }
        else
        {
            dso.licenseDate = licenseDate;
        }
    }

    
    /**
     * Uses a simple key/value entry written to the Java Preferences file to check if access to the backing
     * store is available.  If access to backing store is not available then an exception should be raised.
     * @return True if the backing store is available or false if not.
     */
    private static boolean isBackingStoreAvailable() 
    {
        Preferences prefs = Preferences.userRoot().node(PREFS_BASE);
        try 
        {
            boolean oldValue = prefs.getBoolean(BACKING_STORE_AVAIL, false);
            // Flipping the stored boolean makes each probe a real change that flush must persist.
            // A BackingStoreException from flush marks the store unavailable.
            prefs.putBoolean(BACKING_STORE_AVAIL, !oldValue);
            prefs.flush();
        }
        catch (BackingStoreException e)
        {
            LOG.severe("Backing store is unavailable:\n"+e.getMessage());
            return false;
        }
        return true;
    }
}
