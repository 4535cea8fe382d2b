/*
 * Table access in the style of a content provider: builds table URIs, runs queries that return
 * Android Cursors, and inserts, deletes and applies batches of operations that yield
 * ContentProviderResult values.
 */
package pelmelix.internal;

import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public interface ProviderOps {

    public Uri buildUri(String name);
    
    public Uri buildUpdateUri(String tableName);
    
    public Uri buildQueryUri(String tableName);
    
    public Cursor queryBy(String whereClause);
    
    public Cursor query(final String tableName,
            final String[] selectionCaluse, final String selection,
            final String[] selectionArgs, final String sortOrder);
    
    /**
     * The operations are passed as a raw ArrayList, so their element type is not checked at
     * compile time.
     */
    public ContentProviderResult[] applyBatch(final ArrayList operations);
    
    public long insert(String tableName, ContentValues cv);

    public int delete(String tableName, String whereClause, String[] whereArgs);
    
    public void close();
}
