// Stand-in for Zendesk's anonymous identity (the SDK can't be had here).
package zendesk.core;

public class AnonymousIdentity {
}
