package org.apache.xerces.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

public class PSVIDOMImplementationImpl
    extends CoreDOMImplementationImpl {
    
    //
    // Data
    //
    
    /** Dom implementation singleton. */
    static PSVIDOMImplementationImpl singleton = new PSVIDOMImplementationImpl();
    
    //
    // public methods
    //
    
    /** NON-DOM: Obtain and return the single shared object */
    public static DOMImplementation getDOMImplementation() {
        // Every call returns the same instance, created when the class loads.
        return singleton;
    }
    
    //
    // Public methods
    //
    
    // DOMImplementation methods
    
    /**
     * Test if the DOM implementation implements a specific feature.
     * Besides the features supported by the core implementation,
     * "PSVI" (case-insensitive) is supported.
     *
     * @param feature     The package name of the feature to test.
     * @param version     This is the version number of the feature to test.
     * @return    Returns <code>true</code> if the specified feature is
     *            supported, <code>false</code> otherwise.
     */
    public boolean hasFeature(String feature, String version) {
        // Core features are tested first; "PSVI" is accepted whatever version is passed.
        return super.hasFeature(feature, version) || 
            feature.equalsIgnoreCase("PSVI");
    }
    
    //
    // DOM2: methods, getters, setters
    //
    
    // Document factory method:
    
    /**
     * DOM2: Creates an XML Document object of the specified type with its document
     * element.
     *
     * @param namespaceURI     The namespace URI of the document
     *			      element to create, or null.
     * @param qualifiedName    The qualified name of the document
     *			      element type to be created.
     * @param doctype          The type of document to be
     *			      created or null.
     * @return Document        A new <code>Document</code> object.
     * @throws DOMException    WRONG_DOCUMENT_ERR: Raised if doctype has
     *			      already been used with a different document.
     */
    public Document createDocument(String namespaceURI,
                                   String qualifiedName,
                                   DocumentType doctype)
        throws DOMException {
        
        // WRONG_DOCUMENT_ERR
        if (doctype != null && doctype.getOwnerDocument() != null) {
            // Checked before the document exists: a doctype already owned by a document cannot be
            // reused, and a failure here leaves nothing half built.
            throw
                new DOMException(DOMException.WRONG_DOCUMENT_ERR,
                                 "DOM005 Wrong document");
        }
        
        // create document
        PSVIDocumentImpl doc = new PSVIDocumentImpl(doctype);
        // Created through the new document so that document owns it; a malformed name or namespace
        // raises a DOMException before anything is appended.
        Element e = doc.createElementNS(namespaceURI, qualifiedName);
        // The element appended here becomes the document element.
        doc.appendChild(e);
        // return doc
        return doc;
        
    }
    
}
